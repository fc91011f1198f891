/*
 * Single callback receiving each pushed text message as one string.
 */
package z.com.systemutils.Thread;

/** 页面接收socket推送的文本数据（BroadSocketReceiver.setSocketListener） */
public interface CompleteSocketFunc {
	void note(String result);
}
