/*
 * Two plain HTTP helpers. sendGet runs on a new thread and delivers the body to a callback;
 * sendPost blocks and returns the body. Both join response lines without separators and yield ""
 * on failure.
 */
package z.com.systemutils.Thread;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import z.com.systemutils.HelpUtils;

public class HttpRequest {

	/**
	 * The query is url + "?" + param, so param must already be encoded. Even with an empty param,
	 * the "?" is still appended.
	 */
	public static void sendGet(final String url, String param,
			final CompleteFuncData cfun) {

		new Thread() {
			@Override
			@SuppressWarnings("all")
			public void run() {
				String result = "";
				BufferedReader in = null;
				try {
					String urlNameString = url + "?" + param;
					HelpUtils.p("发送ＧＥＴ请求的url:" + urlNameString);
					URL realUrl = new URL(urlNameString);
					URLConnection connection = realUrl.openConnection();

					connection.setRequestProperty("accept", "*/*");
					connection.setRequestProperty("connection", "Keep-Alive");
					connection.setRequestProperty("user-agent",
							"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
					connection.connect();

					// Response headers are printed to standard output for debugging only.
					Map<String, List<String>> map = connection
							.getHeaderFields();

					for (String key : map.keySet()) {
						System.out.println(key + "--->" + map.get(key));
					}

					in = new BufferedReader(new InputStreamReader(
							connection.getInputStream()));
					String line;
					while ((line = in.readLine()) != null) {
						result += line;
					}
				} catch (Exception e) {
					System.out.println("发送GET请求出现异常！" + e);
					e.printStackTrace();
				} finally {
					// Called in finally on the background thread, so it always runs: with "" or
					// partial text after an error, and before the reader is closed.
					cfun.success(result);
					try {
						if (in != null) {
							in.close();
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			};
		}.start();
		;
	}

	/**
	 * Runs on the calling thread, so Android does not allow it on the main thread.
	 */
	public static String sendPost(String url, String param) {
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		try {
			URL realUrl = new URL(url);
			URLConnection conn = realUrl.openConnection();
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			conn.setDoOutput(true);
			conn.setDoInput(true);

			// Requesting output makes HttpURLConnection send a POST; param is written as the raw
			// body with no content type set.
			out = new PrintWriter(conn.getOutputStream());
			out.print(param);
			out.flush();

			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			System.out.println("发送 POST 请求出现异常！" + e);
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// Returns "" after any failure, which looks the same as an empty response.
		return result;
	}

}
