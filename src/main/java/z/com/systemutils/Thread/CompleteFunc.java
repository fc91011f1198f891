/*
 * Callback for one download in stages: before start, percentage progress, finish with the address,
 * or an error message.
 */
package z.com.systemutils.Thread;

/** 图片线程结束后回传地址 */
public interface CompleteFunc {
	void requestComplete(String TheUrl);

	/** 开始下载前 */
	void prerequest();

	/** 下载进度（百分比） */
	void everyupdate(int position);

	void requestError(String errormessage);
}
