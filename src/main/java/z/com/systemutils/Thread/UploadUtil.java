/*
 * Sends one file as a multipart POST with its exact length declared up front. The body is a header
 * part naming the file, the raw file bytes, then the closing boundary line. A 200 reply is read
 * whole as UTF-8. Any other status is logged and any exception is printed, and both return the
 * empty string.
 */
package z.com.systemutils.Thread;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import z.com.basic.Log;

/**
 * 以 multipart/form-data 用 HttpURLConnection 上传一个文件 (字段名 fileupload),
 * 其他参数随 url 的查询串发送. 返回服务器的回复, 失败时返回 "".
 */
public class UploadUtil {

	/**
	 * Separates the parts and is repeated in the Content-Type header, so it must not occur in the
	 * file data.
	 */
	private static final String BOUNDARY = "----zUploadBoundary7MA4YWxkTrZu0gW";
	private static final String LINE_END = "\r\n";

	public static String uploadFile(File file, String RequestURL) {
		String result = "";
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(RequestURL.trim()).openConnection();
			// 10 s to connect, then 30 s for each read while waiting for the reply.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			// The part header ends with a blank line, two CRLFs, before the file bytes start.
			byte[] head = ("--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"fileupload\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("utf-8");
			// The CRLF ends the file data, and the trailing -- marks the last boundary. The
			// declared length is the sum of all three parts: a 150-byte head, a 1000-byte file and
			// a 40-byte tail make 1190.
			byte[] tail = (LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("utf-8");
			// 定长发送, 文件内容按块写出而不整个放入内存
			conn.setFixedLengthStreamingMode(head.length + file.length() + tail.length);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.write(head);
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[4096];
			int len;
			// Each pass writes only the count actually read, at most 4096 bytes.
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}
			is.close();
			dos.write(tail);
			dos.flush();
			dos.close();

			// Finishes the request and blocks until the status line arrives.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream input = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Reuses the same buffer and len to collect the reply.
				while ((len = input.read(bytes)) != -1) {
					out.write(bytes, 0, len);
				}
				input.close();
				result = out.toString("utf-8");
			} else {
				Log.e("上传失败, 状态码: " + code);
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
