package z.com.systemutils.Thread;

/** 图片线程结束后回传地址 */
public interface CompleteFunc {
	void requestComplete(String TheUrl);
}
