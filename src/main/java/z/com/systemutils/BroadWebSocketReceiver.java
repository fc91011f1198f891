/*
 * Turns a chat broadcast into a notification. It parses the "result" extra as JSON, then after a
 * 20 ms delay starts NotifyWebService with the title, message, notification id, picture URL and
 * params copied from that JSON. The notification is marked as a chat message and set to open the
 * app package's SplashActivity.
 */
package z.com.systemutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import z.activity.commons.NotifyWebService;
import z.com.systemutils.Thread.CompleteSocketFunc;
import z.com.systemutils.Thread.CompleteSocketFuncGetByte;

public class BroadWebSocketReceiver extends BroadcastReceiver {
	private static CompleteSocketFunc completeSocketFunc;
	private static CompleteSocketFuncGetByte completeSocketFuncbyte;

	@Override
	public void onReceive(Context context, Intent intent) {
        String result = intent.getStringExtra("result");
        JSONObject jsonobjtmp=null;
        try {
			// On a parse failure jsonobjtmp stays null, and the delayed task below then fails
			// inside its catch-all.
			jsonobjtmp=new JSONObject(result.trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // The anonymous Runnable can only capture a final local, hence the copy.
        final JSONObject jsonobj=jsonobjtmp;
        //收到消息后稍作延时再启动通知服务
        new Handler().postDelayed(new Runnable() {
			public void run() {
		        try {
					Intent service = new Intent(InitMainApplication.getContext(), NotifyWebService.class);
					System.out.println(jsonobj.get("title"));
					// Each value is concatenated with "" so non-string JSON values become text; a
					// missing key throws, and then no service is started.
					service.putExtra("title", ""+jsonobj.get("title"));
					service.putExtra("message",""+jsonobj.get("message"));
					service.putExtra("notification_id", ""+jsonobj.get("notification_id"));
					service.putExtra("classpackage",""+InitMainApplication.RUNNINGContext.getPackageName()+".SplashActivity");
					service.putExtra("picurl",""+jsonobj.get("picurl"));
					service.putExtra("params",""+jsonobj.get("params"));
					service.putExtra("msgoftype","liaotian");//消息类型：聊天消息
					InitMainApplication.startServers(service);
		        } catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		}, 20);
  
	}

}
