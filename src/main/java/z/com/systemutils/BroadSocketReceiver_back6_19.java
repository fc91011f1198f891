/*
 * Routes socket data that arrives by broadcast. When the app config value "socketgetdata" is
 * "byte", it hands a ByteBuffer from the app-wide temporary map to the byte listener. Otherwise it
 * parses the intent's "result" extra as JSON. A "bofangvideo" RESULT_TYPE starts a service whose
 * class name comes from the JSON. Other messages go to the string listener when they target the
 * current screen, and become a notification through NotifyService when they don't. Both listeners
 * are static and are set through the two setters, so every receiver instance shares the most
 * recently registered one.
 */
package z.com.systemutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import z.activity.commons.NotifyService;
import z.com.systemutils.Thread.CompleteSocketFunc;
import z.com.systemutils.Thread.CompleteSocketFuncGetByte;

public class BroadSocketReceiver_back6_19 extends BroadcastReceiver {
	/**
	 * Shared by all instances the system creates for this receiver; replaced by setSocketListener.
	 */
	private static CompleteSocketFunc completeSocketFunc;
	private static CompleteSocketFuncGetByte completeSocketFuncbyte;


	@Override
	public void onReceive(Context context, Intent intent) {
		// The buffer is read from the temporary map under "Z_S_G_DFSWITH_BYTE" rather than from
		// the intent, so the sender must store it there before broadcasting.
		if(HelpUtils.isnotNull(InitMainApplication.getValbyKey("socketgetdata"))&&InitMainApplication.getValbyKey("socketgetdata").trim().equals("byte")){
			HelpUtils.p("接收到的字节自行处理，请使用BroadSocketReceiver.setSocketListenergetByte(this);");
			 ByteBuffer byteBuffer = (ByteBuffer) InitMainApplication
					.getTmpMap("Z_S_G_DFSWITH_BYTE");
			completeSocketFuncbyte.note(byteBuffer);
		}else{

			String result = intent.getStringExtra("result");
			String nowclass = InitMainApplication.getNowclass();
			// A null or empty result is dropped without any callback or notification.
			if (result != null && !result.equals("")) {

				JSONObject josnobj=null;
				try {
					josnobj = new JSONObject(result.trim());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 无法解析为JSON时不处理
				if (josnobj == null) {
					return;
				}
				try {
					// 没有RESULT_TYPE的普通消息走下面的通知
					if(josnobj.has("RESULT_TYPE")){
						// Only "bofangvideo" is handled; any other RESULT_TYPE value is ignored.
						if(josnobj.getString("RESULT_TYPE").trim().equals("bofangvideo")){
							//播放视频例子
							try {
								// The target service class is loaded by the name sent in the
								// message; an unknown name is printed and nothing starts.
								Class<?> forname = Class.forName(""+josnobj.getString("classpackagename"));
								Intent service = new Intent(InitMainApplication.getContext(), forname);
								service.putExtra("params", ""+josnobj.getString("params"));
								InitMainApplication.startServers(service);
							} catch (ClassNotFoundException e1) {
								e1.printStackTrace();
							}
						}	
					}else{
						try {
							JSONObject jsonobj=null;
							// The defaults stay in place for any key that is read after a
							// JSONException, so a partial message still reaches the routing below
							// with empty fields.
							String title="",content="",whichfunc="",onlykey="",pic="",params="";
							int sfromi=0;
							try {
								jsonobj=new JSONObject(result.trim());
								title =jsonobj.getString("title");
								content = jsonobj.getString("content");
								pic = jsonobj.getString("pic");
								params = jsonobj.getString("params");
								whichfunc = jsonobj.getString("whichfunc").trim();
								// Concatenating with "" turns a numeric or string onlykey into
								// text before it is compared with skey.
								onlykey= ""+jsonobj.get("onlykey");
								sfromi=HelpUtils.getSfromI(whichfunc+onlykey);
							} catch (JSONException e1) {
								SysUtils.p("接收到的SOCKET数据不是JSON,转换失败！");
								e1.printStackTrace();
							}
							// With no configured key, only messages whose onlykey is "default" can
							// match.
							String skey=HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_SOCKET_ONLY_OF_KEY_IS_WHAT"))?""+InitMainApplication.STATICMAP.get("Z_SOCKET_ONLY_OF_KEY_IS_WHAT"):"default";
							// The message reaches the in-app listener only when whichfunc equals
							// the current class name and onlykey equals skey; otherwise the user
							// is notified instead.
							if(HelpUtils.isnotNull(nowclass)&&whichfunc.equals(nowclass.trim())&&onlykey.trim().equals(skey.trim())){
								if(completeSocketFunc!=null){
									completeSocketFunc.note(result);
								}else{
									HelpUtils.p("对应的实现类没有实现监听！");
								}
							}else{
								Intent service = new Intent(InitMainApplication.getContext(), NotifyService.class);
								// A title longer than 18 characters is cut to its first 12 (20
								// characters become 12, 18 stay whole); content longer than 25 is
								// cut to 21.
								title =title.length()>18?title.substring(0,12):title;
								content =content.length()>25?content.substring(0,21):content;
								service.putExtra("title", title);
								service.putExtra("message",content);
								service.putExtra("notification_id", ""+sfromi);
								service.putExtra("classpackage",whichfunc);
								service.putExtra("picurl",pic);
								service.putExtra("params",params);
								InitMainApplication.startServers(service);
							}
						} catch (Exception e) {
							SysUtils.p("这是接收到数据后的广播出现错误！");
							e.printStackTrace();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
			}

		}
	}
	

	/**
     * 获取网络返回的数据 接收后做处理addListener
     * 
     * */
   public static void setSocketListener(CompleteSocketFunc completeHttpFuncs) {
	   // Static assignment: a later registration replaces the earlier one for all receivers.
	   BroadSocketReceiver_back6_19.completeSocketFunc = completeHttpFuncs;
	}
	public static void setSocketListenergetByte(CompleteSocketFuncGetByte completeHttpFuncs) {
		BroadSocketReceiver_back6_19.completeSocketFuncbyte = completeHttpFuncs;
	}
}
