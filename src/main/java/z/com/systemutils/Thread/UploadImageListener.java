package z.com.systemutils.Thread;

/**
 * 文件上传结束的回调: data 为服务器的回复, 上传失败时为 "".
 */
public interface UploadImageListener {
	/**
	 * An empty string means failure, so check for it before parsing.
	 */
	public void uploadImageSuccess(String data);
}
