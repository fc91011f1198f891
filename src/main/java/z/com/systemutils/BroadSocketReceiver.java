/*
 * Handles socket broadcasts in one of two modes, chosen by the "socketgetdata" setting. In byte
 * mode it hands a ByteBuffer from the temporary map to a static byte listener. Otherwise it takes
 * the "result" text from the intent and forwards it to the page. When that text parses as JSON, it
 * also builds a system notification from it. The notification is started 620 ms later through
 * NotifyService, and only if no page has registered itself under "Z_IS_RIGHT_SOCKET_USER_PAGE".
 * The listeners are held in static fields, so all receiver instances share them and each setter
 * replaces the previous one.
 */
package z.com.systemutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import z.activity.commons.NotifyService;
import z.com.jsfun.FunJavaScriptfunction;
import z.com.systemutils.Thread.CompleteSocketFunc;
import z.com.systemutils.Thread.CompleteSocketFuncGetByte;

public class BroadSocketReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The setting is trimmed before the comparison, so " byte " also picks byte mode.
		if (HelpUtils.isnotNull(InitMainApplication.getValbyKey("socketgetdata")) && InitMainApplication.getValbyKey("socketgetdata").trim().equals("byte"))
		{
			HelpUtils.p("接收到的字节自行处理，请使用BroadSocketReceiver.setSocketListenergetByte(this);");
			/* 接收到的值 */
			ByteBuffer bf = (ByteBuffer) InitMainApplication.getTmpMap("Z_S_G_DFSWITH_BYTE");
			completeSocketFuncbyte.note(bf);
		}
		else
		{
			String result = intent.getStringExtra("result");
			InitMainApplication.getNowclass();
			if (result != null && !result.equals(""))
			{
				JSONObject json = null;
				try
				{
					json = new JSONObject(result.trim());
				}
				catch (JSONException e1)
				{
					System.out.println("转换成ＪＳＯＮ错误了－－－－－－－－－－－－－");
					e1.printStackTrace();
				}
				// The raw text goes to the page even when it is not valid JSON, but the
				// notification needs a parsed object.
				FunJavaScriptfunction.sendSocketMsgtoPage(result);
				// 无法解析为JSON时不发通知
				if (json == null)
				{
					return;
				}
				String dtitle = "";
				// Each notification field is read on its own, and a missing key leaves that field
				// as "", so a partial message still gives a notification.
				try
				{
					dtitle = json.get("notify_title") + "";

				}
				catch (JSONException e2)
				{
					e2.printStackTrace();
				}
				String dcontent = "";
				try
				{
					dcontent = (json.get("notify_content") + "");
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
				// Titles over 18 characters are cut to the first 12, and contents over 25 to the
				// first 21. A 20-character title becomes 12 characters, while one of exactly 18 is
				// kept whole.
				final String btitle = dtitle.length() > 18 ? dtitle.substring(0, 12) : dtitle;
				final String content = dcontent.length() > 25 ? dcontent.substring(0, 21) : dcontent;
				int notifyid = 0;
				try
				{
					// The "from" value becomes the notification id, and 0 is used when it is
					// missing or not an integer.
					notifyid = Integer.parseInt(json.get("from") + "");
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
					HelpUtils.p("notifyid 转化错误");
					notifyid = 0;
				}
				String pic = "";
				try
				{
					pic = json.get("notify_pic") + "";
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
				String params = "";
				try
				{
					params = json.get("notify_url") + "";
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
				final int onlyid = notifyid;
				final String picurl = pic;
				final String paramsOfurl = params;
				// The Handler is tied to the looper of the thread running onReceive, so the check
				// of the current page runs on that thread after the delay.
				Handler handler = new Handler();
				Runnable runnable = new Runnable()
				{
	
					public void run()
					{
						Object nowpage = InitMainApplication.getTmpMap("Z_IS_RIGHT_SOCKET_USER_PAGE");
						HelpUtils.p("调用关部通知栏通知" + nowpage);
						if (nowpage == null)
						{
	
							try
							{
								Intent intent = new Intent(InitMainApplication.getContext(), NotifyService.class);
								intent.putExtra("title", btitle);
								intent.putExtra("message", content);
								intent.putExtra("notification_id", onlyid + "");
								// Tapping the notification opens the SplashActivity class inside
								// the running context's package.
								intent.putExtra("classpackage", InitMainApplication.RUNNINGContext.getPackageName() + ".SplashActivity");
								intent.putExtra("picurl", picurl);
								intent.putExtra("params", paramsOfurl);
								InitMainApplication.startServers(intent);
	
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				};
				handler.postDelayed(
							runnable,
							620);
			}
		}
	}

	private static CompleteSocketFunc completeSocketFunc;
	private static CompleteSocketFuncGetByte completeSocketFuncbyte;

	public static void setSocketListener(CompleteSocketFunc compl)
	{
		completeSocketFunc = compl;
	}
	public static void setSocketListenergetByte(CompleteSocketFuncGetByte compl)
	{
		completeSocketFuncbyte = compl;
	}
}
