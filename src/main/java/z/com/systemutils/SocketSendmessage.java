package z.com.systemutils;

import z.com.systemutils.Thread.SocketClient;

/**
 * 这里通过Runnable异步发送
 * 把要发送的信息参数传进来，如果存在就发送
 *   使用  private SocketSendmessage socketSendmessage;	socketSendmessage = new SocketSendmessage(sendParams);	public void getNetData(){		new Thread(socketSendmessage).start();	}    只要实例化发送信息类socketSendmessagec，然后通过 new Thread(xxx).start()发送即可
 */
public class SocketSendmessage implements Runnable {
	String message=null;
	 public SocketSendmessage(String sendmessage) {
		 message=sendmessage;
	 }
	 /**
	  * Sends only when the message is non-null. The first send opens the application's socket
	  * client from the "socketip" and "socketport" settings and hands it the message. Send
	  * exceptions are printed and swallowed, so the caller never learns of a failure. Run it on a
	  * worker thread.
	  */
	 public void run() {
		 SocketClient socketclient=InitMainApplication.getSocketclient();
		 try {
			if(message!=null){
				if(socketclient!=null){
					socketclient.sendMsgtoServer(message);
				}else{
					InitMainApplication.socketclient=new SocketClient(InitMainApplication.getValbyKey("socketip"),Integer.parseInt(InitMainApplication.getValbyKey("socketport")),InitMainApplication.getContext(),message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }
}
