/*
 * Single callback; ZSelectDate passes it the formatted date string on confirm.
 */
package z.com.systemutils.Thread;

/** 线程结束后回传数据 */
public interface CompleteFuncData {
	void success(String data);
}
