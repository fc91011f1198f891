/*
 * Turns each start intent into a custom-layout status-bar notification, with one notification and
 * one message counter per numeric notification_id. onStartCommand copies the intent extras into
 * fields and sets isNew, then createNotification gets the manager and setAllMessages builds or
 * reuses the notification. State shared across starts lives in InitMainApplication.STATICMAP under
 * three keys per id: the bare id holds the target class name, id+"Notify" the Notification, and
 * id+"Notify_of_ID_count" the count. A receiver for the "STOPOFSERVERNOTIFY" action is registered
 * once, guarded by the global ISREGISTSOCKETBOARD flag, and it stops the service on cmd "close".
 */
package z.activity.commons;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.RemoteViews;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.DateUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.SysUtils;
import z.com.systemutils.Thread.SetImage;

public class NotifyService extends Service {
	SocketCloseReceiver cmdReceiver;//退出service的广播
	boolean flag=true;//消息通知的标志
	String title="";//消息标题
	String message="";//消息内容	
	String picurl="";//图标路径
	String params="";//传递的参数
	Class classobj=null;//通知要跳转的class
	private Intent updateIntent=null;
    private PendingIntent pendingIntent=null;
    private Notification notification=null;
    private RemoteViews contentView;
    private NotificationManager notificationManager;
    /**
     * Parsed from a string extra on each start. It is the STATICMAP key prefix, the PendingIntent
     * request code and the id passed to notify, so all messages with one id update a single
     * notification.
     */
    private int notification_id=1;//传递过来的标识
    /**
     * Written by onStartCommand before createNotification runs. setAllMessages reads it to choose
     * between building a new notification and reusing the stored one.
     */
    boolean isNew=true;
    @Override
    public void onCreate() {
        super.onCreate();
    }
	/**
	 * With FLAG_UPDATE_CURRENT, a later PendingIntent with the same request code and an equal
	 * intent keeps the existing one but replaces its extras, so a tap opens the target with the
	 * latest params.
	 */
	int fagis=PendingIntent.FLAG_UPDATE_CURRENT;
	@Override
	public void onDestroy() {
		// Unregisters only when the global flag says a receiver is registered, and clears the flag
		// so that a later start registers again.
		if(InitMainApplication.ISREGISTSOCKETBOARD){
			InitMainApplication.ISREGISTSOCKETBOARD=false;
			unregisterReceiver(cmdReceiver); 
		}
        super.onDestroy();
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			message=intent.getStringExtra("message");
			title=intent.getStringExtra("title");
			picurl=intent.getStringExtra("picurl");
			params=intent.getStringExtra("params");
			// A missing or non-numeric id makes parseInt throw, and control jumps to the outer
			// catch with no notification posted.
			notification_id=Integer.parseInt(intent.getStringExtra("notification_id"));
			// A missing classpackage extra makes trim throw a NullPointerException, which the
			// outer catch handles.
			String classPackage=intent.getStringExtra("classpackage").trim();
			try  
            {  
				// If the class is not found, classobj keeps its previous value (null on the first
				// start) and the notification is still built.
				classobj=Class.forName(classPackage);;  
            }  
            catch(ClassNotFoundException e)  
            { 
            	e.printStackTrace(); 
            }  
			//该编号的第一条通知没有建成时，下一条重新建
			if(InitMainApplication.STATICMAP.get(""+notification_id)!=null && !InitMainApplication.STATICMAP.get(""+notification_id).equals("") && InitMainApplication.STATICMAP.get(notification_id+"Notify")!=null)
				isNew=false;
			else{
				// Reached when the id has no stored class name, an empty one, or no stored
				// Notification. Example: the first message for id 5 stores "5" and builds new; the
				// second finds "5" and "5Notify" and reuses it. The Notify check means a first
				// build that failed before storing gets rebuilt.
				InitMainApplication.STATICMAP.put(""+notification_id, classPackage);
				isNew=true;
			}
			try {
				// A failed build is only logged, so receiver registration below still happens.
				createNotification();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The flag is global in InitMainApplication, so only the first successful start
			// registers the receiver.
			if(!InitMainApplication.ISREGISTSOCKETBOARD){
				SysUtils.p("注册服务通知");
				//注册广播是，如果socketreceiver广播返回为close那么就要注销service
				cmdReceiver=new SocketCloseReceiver();
				IntentFilter filter=new IntentFilter();
				filter.addAction("STOPOFSERVERNOTIFY");
				registerReceiver(cmdReceiver, filter);
				InitMainApplication.ISREGISTSOCKETBOARD=true;
			}
			
			
		}catch(Exception ex){
			ex.printStackTrace();
			// On a failed start, the flag is cleared and the service stops only if a receiver had
			// been registered.
			if(InitMainApplication.ISREGISTSOCKETBOARD){
				InitMainApplication.ISREGISTSOCKETBOARD=false;
				stopSelf();
				flag = false;
			}
			
		}
		
		return super.onStartCommand(intent, flags, startId);
		
	}
	
	
 
 
    /**
     * The manager is fetched again on every call before the build. If the fetch throws, the field
     * keeps any earlier value.
     */
    public void createNotification() {
        //获取通知管理器
        try{
        	notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        }catch(Exception ex){
        	 ex.printStackTrace();
        }
       
        setAllMessages();
    }

    /**
     * Depends on title, message, picurl, params, classobj, notification_id and isNew having been
     * set by onStartCommand first.
     */
    public void setAllMessages() {
    	if(isNew){
    		notification=new Notification();
            //通过RemoteView加载自定义布局内容
            contentView = new RemoteViews(getPackageName(), R.layout.z_notification_message);
            // 点击的事件处理
            updateIntent = new Intent(this, classobj);
            updateIntent.putExtra("params", params);
            pendingIntent = PendingIntent.getActivity(this, notification_id, updateIntent, fagis);
            notification.contentView = contentView;
            notification.contentIntent = pendingIntent;
            // Storing the Notification under id+"Notify" is what lets later messages with this id
            // take the reuse branch.
            InitMainApplication.STATICMAP.put(notification_id+"Notify", notification);
            contentView.setTextViewText(R.id.z_notificationMessage_count, "1");
            InitMainApplication.STATICMAP.put(notification_id+"Notify_of_ID_count", 1);
        }else{
        	// A fresh RemoteViews replaces the stored one, so the old layout's text does not carry
        	// over.
        	notification=(Notification) InitMainApplication.STATICMAP.get(notification_id+"Notify");
            contentView = new RemoteViews(getPackageName(), R.layout.z_notification_message);
            notification.contentView = contentView;
            // 点击的事件处理
            updateIntent = new Intent(this, classobj);
            updateIntent.putExtra("params", params);
            pendingIntent = PendingIntent.getActivity(this, notification_id, updateIntent, fagis);
            notification.contentIntent = pendingIntent;
            // The stored count is read as text and incremented. Example: a stored value of 2 shows
            // "3" and is saved as 3.
            int count=Integer.parseInt(InitMainApplication.STATICMAP.get(notification_id+"Notify_of_ID_count").toString())+1;
            InitMainApplication.STATICMAP.put(notification_id+"Notify_of_ID_count", count);
            contentView.setTextViewText(R.id.z_notificationMessage_count, ""+count);
        }
    	//以下是共有属性的设置
        //加载默认的声音
        notification.defaults = Notification.DEFAULT_SOUND;
        //通知的图标
        notification.icon = InitMainApplication.getDefaultofpic();
        //状态栏里的提示信息
        notification.tickerText = title;
        //点击后让通知将消失
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Title, message and current time are set on both branches because the RemoteViews is
        // always new.
        contentView.setTextViewText(R.id.z_notificationMessage, title);
        contentView.setTextViewText(R.id.z_notificationMessagecontent, message);
        String dateText = DateUtils.shortFormatDate01(System.currentTimeMillis());
        contentView.setTextViewText(R.id.z_notificationtime, dateText);
        //加载网络图片
        if(picurl!=null && !picurl.trim().equals("")){
        	// No notify call is made here; SetImage.setRemote receives the manager, the id and the
        	// notification along with the image URL.
        	SetImage.setRemote(contentView, R.id.z_notificationImage, picurl,10L,notificationManager,notification_id,notification);
        }else{
        	 // Without a picture URL, the default bitmap is used and the notification is posted at
        	 // once, replacing any shown one with the same id.
        	 contentView.setImageViewBitmap(R.id.z_notificationImage, InitMainApplication.getDefaultbitmap());//设置默认图片
        	 
             //直接使用manager显示通知。
        	 notificationManager.notify(notification_id, notification);
        }
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Inner class, so stopSelf and flag act on the enclosing service instance.
	 */
	private class SocketCloseReceiver extends BroadcastReceiver{
		
       @Override
		public void onReceive(Context content, Intent intent) {
			// A broadcast without a cmd extra throws here, since nothing in onReceive catches it.
			if(intent.getStringExtra("cmd").trim().equals("close")){
				flag = false;
				stopSelf();//停止service
				SysUtils.p("注销服务成功");
				PhoneUtils.clearactivity();
			}
		}
	}
}
