/*
 * Static Android helpers for keyboard hiding, WebView content, string, date and number formatting,
 * stream and file I/O, image caching and downsampling, HTTP GET and POST, random values, a
 * full-screen overlay window and a repeating socket message. Shared state lives in
 * InitMainApplication.STATICMAP under string keys. Several keys include the class name of
 * InitMainApplication.RUNNINGContext, so openthisWindow, removeWmanager and getbmbyposition only
 * match when that field points at the current screen. A URL image goes through getcacheDirect for
 * the folder, getSfromS for a name that stays the same for the same URL, getHttpInputStream for
 * the bytes and downLoadImageOrfile to write them. Project name, cache folder name and project
 * type are read from InitMainApplication's properties.
 */
package z.com.systemutils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.MD5Encrypt;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.jsfun.FunJavaScript;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 常用的帮助类
 * */
public class HelpUtils {
	/**
	 * Hide input board.
	 * 
	 * @param v
	 *            the v
	 */
	public static void hideInputBoard(View v) {
		// isActive() with no argument reports whether any view currently has the input method, so
		// the hide request is sent only when a keyboard may be showing.
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * 设置WebView组件加载HTML中的内容
	 * */
	public static void setWebfromContent(WebView webView, String content) {
		// SINGLE_COLUMN lays the content out in one column that fits the view width.
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// A null base URL means relative links in content have no base to resolve against; the
		// same call also passes null for the history URL.
		webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
	}

	/**
	 * 转换字符串为可以竖着显示的样式
	 * */
	public static String str2Vertical(String strold) {
		// isnotNull also rejects the text "null" in any case, so "NULL" returns "" just like null
		// or an empty string.
		if (!HelpUtils.isnotNull(strold)) {
			return "";
		}
		// Each char is followed by a newline, the last one too: "ab" gives "a\nb\n". charAt works
		// on UTF-16 units, so a surrogate pair gets a newline between its halves.
		StringBuilder strnew = new StringBuilder();
		for (int i = 0; i < strold.length(); i++) {
			char a = strold.charAt(i);
			strnew.append(a);
			strnew.append("\n");
		}
		return strnew.toString();
	}

	/**
	 * 获取当前设备的设备唯一ID
	 * 
	 * @param context
	 * @return str
	 */
	public static String getDeviceId(Context context) {
		// Returns ANDROID_ID for this device; any exception from the resolver is logged and turned
		// into null.
		try {
			return Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Log.d("cannot get DeviceId");
		}
		return null;
	}

	/**
	 * 当前的时间距离几天的时间值
	 * 
	 * @param day
	 *            <span>0为当前日期，负数为当前日期之前几天，整数为当前日期之后几天</span>
	 * **/
	public static String getDateOfDistanceToday(int day) {
		// The calendar is lenient, so adding past the end of a month rolls over: the 31st of a
		// 31-day month plus 1 gives the 1st of the next month, and day -1 on the 1st gives the
		// last day of the previous month.
		Calendar cal = Calendar.getInstance();
		// The formatter uses the default time zone and locale, and the time of day is dropped from
		// the output.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) + day);
     	return formatter.format(new Date(cal.getTimeInMillis()));
	}

	/**
	 * 指定日期距离几天的时间值
	 * 
	 * @param day
	 *            <span>0为指定日期，负数为指定日期之前几天，整数为指定日期之后几天</span>
	 * **/
	public static String getDateOfDistanceGivenDay(int year, int monthOfYear,
			int dayOfMonth, int day) {
		Calendar cal = Calendar.getInstance();
		// monthOfYear is 1-based and Calendar months are 0-based, so 12 becomes index 11. The
		// hour, minute and second of the current moment stay in the calendar and do not affect the
		// yyyy-MM-dd output.
		cal.set(year, (monthOfYear - 1), (dayOfMonth));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) + day);
		return formatter.format(new Date(cal.getTimeInMillis()));
	}

	/**
	 * 读取流文件
	 * 
	 * @param inStream
	 *            the in stream
	 * @return the byte[]
	 * @throws Exception
	 *             the exception
	 */
	public static byte[] readstreamTobyte(InputStream inStream) throws Exception {
		// Reads in 1024-byte chunks until read returns -1, then closes inStream. If read throws,
		// the exception propagates before the close line runs.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 读取url中文件数据，返回byte[];
	 * 
	 * @param path
	 *            the path
	 * @return the byte[]
	 * @throws Exception
	 *             the exception
	 */
	public static byte[] getstreamfromurl(String path) throws Exception {
		// The path is trimmed first. A 5-second connect timeout is set, and no read timeout.
		URL url = new URL(path.trim());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		// The first getResponseCode sends the request; the second returns the stored code. Any
		// status other than 200 gives null, which callers must handle.
		conn.getResponseCode();
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream inStream = conn.getInputStream();
			byte[] data = HelpUtils.readstreamTobyte(inStream);
			return data;
		}
		return null;
	}

	/**
	 * 读取url流文件,保存到本地
	 * */
	public static void downLoadImageOrfile(File cachefile, InputStream fis) {
		// Both streams are closed here, including fis from the caller. A failed copy (a null fis
		// included) deletes cachefile, so no empty or partial file is left.
		OutputStream os = null;
		try {
			// FileOutputStream truncates an existing cachefile before copying, and the copy uses a
			// 4 KB buffer.
			os = new FileOutputStream(cachefile);
			byte[] buf = new byte[1024 * 4];
			while (true) {
				int len = fis.read(buf);
				if (len == -1)
					break;
				os.write(buf, 0, len);
			}
			os.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
			cachefile.delete();
		} finally {
			try {
				if (os != null)
					os.close();
				if (fis != null)
					fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * get pic path by net url
	 * */
	public static String getPicpathFromUrl(String urlpath) {
		// The cache name is getSfromS(url) plus the text from the last '.', so "…/a.png" becomes
		// "<numbers joined by z>.png". getSfromS depends only on the string, so the same URL
		// always maps to the same file. A URL with no '.' makes substring throw.
		urlpath = urlpath.trim();
		String cacheDirect = getcacheDirect();
		isFilemak(cacheDirect);
		String randomfile = HelpUtils.getSfromS(urlpath)
				+ urlpath.substring(urlpath.lastIndexOf("."));
		String cachepath = cacheDirect + File.separator + randomfile;
		// An existing file at cachepath is returned as is, without downloading. A failed
		// download (a null stream included) leaves no file there.
		if (!isFileExist(cachepath)) {
			try {
				downLoadImageOrfile(HelpUtils.createFile(cachepath),
						getHttpInputStream(urlpath));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cachepath;
	}

	/**
	 * get pic path by net url
	 * */
	public static void getPicpathFromUrlAjax(String urlpath,
			CompleteFuncData data) {
		// Naming follows getPicpathFromUrl exactly, so both methods share the same cache entries.
		urlpath = urlpath.trim();
		String cacheDirect = getcacheDirect();
		isFilemak(cacheDirect);
		String randomfile = HelpUtils.getSfromS(urlpath)
				+ urlpath.substring(urlpath.lastIndexOf("."));
		String cachepath = cacheDirect + File.separator + randomfile;
		// Both branches run on the calling thread, and the callback fires synchronously; on a
		// cache miss the download below blocks the caller.
		if (isFileExist(cachepath)) {
			data.success(cachepath);
		} else {
			try {
				// createFile makes an empty file before the stream is requested, which is why the
				// failure path has to delete it.
				File cachefile = HelpUtils.createFile(cachepath);
				InputStream fis = getHttpInputStream(urlpath);
				OutputStream os = null;
				try {
					try {
						os = new FileOutputStream(cachefile);
						byte[] buf = new byte[1024 * 4];
						while (true) {
							int len = fis.read(buf);
							if (len == -1)
								break;
							os.write(buf, 0, len);
						}
						os.flush();
					} catch (Exception ex) {
						ex.printStackTrace();
						cachefile.delete();
					} finally {
						try {
							if (os != null)
								os.close();
							if (fis != null)
								fis.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} finally {
					// The callback gets cachepath once the copy ends, and only when the copy
					// completed; a failed copy (a null fis included) deletes the file.
					if (cachefile.exists())
						data.success(cachepath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * get stream form url
	 * */
	public static InputStream getHttpInputStream(String httpPath)
			throws IOException {// get stream by url
		// Every failure is caught and reported as null. No timeouts are set, and
		// HttpURLConnection.getInputStream throws for error statuses of 400 and above, so those
		// also end up as null.
		InputStream inputstream = null;
		try {
			URL url = new URL(httpPath);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			inputstream = connection.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputstream;
	}

	/*****************************************************************************
	 * 判断文件是否存在
	 * */
	public static boolean isFileExist(String path) {
		boolean isexit = false;
		File file = new File(path);
		if (file.exists()) {
			isexit = true;
		}
		return isexit;
	}

	/*****************************************************************************
	 * 创建文件
	 * */
	public static File createFile(String path) throws IOException {
		// The return value of createNewFile is ignored; a missing parent folder makes it throw
		// IOException.
		File file = new File(path);
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/**
	 * 判断目录
	 * */
	public static boolean isFilemak(String path) {
		// Returns true only when the path already existed; a newly created directory returns
		// false. mkdirs makes the missing parent folders too.
		boolean isexit = false;
		File file = new File(path);
		// A path that already exists as a regular file also counts as existing, and nothing is
		// created.
		if (!file.exists() && !file.isDirectory()) {
			Log.i("//不存在");
			file.mkdirs();
		} else {
			Log.i("//目录存在");
			isexit = true;
		}
		return isexit;
	}

	/** 检查文件夹以及创建文件夹 */
	public static void checkFileDir(String dirname) {
		// getExternalStorageState() 获取状态
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.e("SD卡不存在；");
		} else {
			// Builds <external storage root>/<package name>/<dirname> with mkdir, one level at a
			// time. It depends on InitMainApplication.getContext() being set.
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + InitMainApplication.getContext().getPackageName());
			if (!file.exists()) {
				file.mkdir();
			}
			File file1 = new File(file + "/" + dirname);
			if (!file1.exists()) {
				file1.mkdir();
			}
		}
	}

	/**
	 * 获取文件缓存目录 手机自带内存卡中的
	 * 
	 * @return 文件缓存路径
	 */
	public static String getFileCacheDir() {
		String pathToSave = "";
		// The root is checked through isnotNull, which uses its toString. checkFileDir runs even
		// when pathToSave stays "".
		if (isnotNull(Environment.getExternalStorageDirectory())) {
			pathToSave = Environment.getExternalStorageDirectory() + "/"
					+ InitMainApplication.getContext().getPackageName()
					+ "/DAQ_DATA";
		}
		// Creating the folder here means callers can write into the returned path at once while
		// storage is mounted.
		checkFileDir("DAQ_DATA");
		return pathToSave;
	}

	/**
	 * 获取Bitmap缓存目录 手机自带内存卡中的
	 * 
	 * @return Bitmap 缓存路径
	 */
	public static String getBitmapCacheDir() {
		String pathToSave = "";
		// Same layout as getFileCacheDir, with the DAQ_PIC folder instead.
		if (isnotNull(Environment.getExternalStorageDirectory())) {
			pathToSave = Environment.getExternalStorageDirectory() + "/"
					+ InitMainApplication.getContext().getPackageName()
					+ "/DAQ_PIC";
		}
		checkFileDir("DAQ_PIC");
		return pathToSave;
	}

	/**
	 * 保存缓存文件
	 * 
	 * @param finename
	 *            名称
	 * @param filecontent
	 *            文件内容
	 * @return 是否成功
	 */
	public static boolean saveFile(String finename, String filecontent) {
		// The file name is the lower-case MD5 of finename plus .txt, so saving under the same name
		// overwrites. getBytes uses the platform default charset.
		File destFile = new File(getFileCacheDir() + "/"
				+ MD5Encrypt.MD5LowerEncode(finename) + ".txt");
		FileOutputStream out = null;
		try {
			try {
				out = new FileOutputStream(destFile);
				out.write(filecontent.getBytes());
				// Closing here and again in finally is harmless, because a second close on a
				// closed FileOutputStream has no effect.
				out.close();
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存缓存文件
	 * 
	 * @param finename
	 *            名称
	 * @param filecontent
	 *            图片内容
	 * @return 是否成功
	 */
	public static boolean saveBitmap(String finename, Bitmap filecontent) {
		// The name is the lower-case MD5 of finename plus .png, but compress below writes JPEG
		// bytes at quality 100.
		File destFile = new File(getBitmapCacheDir() + "/"
				+ MD5Encrypt.MD5LowerEncode(finename) + ".png");
		BufferedOutputStream out = null;
		try {
			try {
				// with的输出流
				out = new BufferedOutputStream(new FileOutputStream(destFile));
				// compress to file
				filecontent.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				// closeStream
				out.close();
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param filePathName
	 *            文件的绝对路径名称
	 * @return 是否删除成功
	 */
	public static boolean deleteFile(String filePathName) {
		// true means a regular file was found and delete was called; the result of delete itself
		// is not checked. Directories and missing paths give false.
		boolean deletesuc = false;
		File fileupto = new File(filePathName);
		if (fileupto.isFile() && fileupto.exists()) {
			fileupto.delete();
			deletesuc = true;
		}
		return deletesuc;
	}

	/**
	 * 删除目录
	 * 
	 * @param dirPathName
	 *            目录绝对路径名称
	 * @return 是否删除成功
	 */
	public static boolean deleteDirectory(String dirPathName) {
		// A trailing separator is added for uniformity; File normalises it away when building
		// dirFile.
		boolean delirsuc = true;
		if (!dirPathName.endsWith(File.separator)) {
			dirPathName = dirPathName + File.separator;
		}
		File dirFile = new File(dirPathName);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		// Recurses into subfolders and stops at the first failure. Entries deleted before that
		// point stay deleted and the directory itself is kept.
		File[] filelist = dirFile.listFiles();
		for (int i = 0; i < filelist.length; i++) {
			if (filelist[i].isFile()) {
				delirsuc = deleteFile(filelist[i].getAbsolutePath());
				if (!delirsuc) {
					break;
				}
			} else {
				delirsuc = deleteDirectory(filelist[i].getAbsolutePath());
				if (!delirsuc) {
					break;
				}
			}
		}
		if (!delirsuc) {
			return false;
		}
		// Runs only after all children were removed, since File.delete cannot remove a non-empty
		// directory.
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 只删除目录下指定类型的文件
	 * 
	 * @param dirPathName
	 *            目录绝对路径名称
	 * @return 是否删除成功
	 */
	public static boolean deleteFilesOnly(String dirPathName,
			String fileextension) {
		// Recursion walks the whole tree but only deletes files, and every folder is kept.
		boolean delirsuc = true;
		if (!dirPathName.endsWith(File.separator)) {
			dirPathName = dirPathName + File.separator;
		}
		File dirFile = new File(dirPathName);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		File[] filelist = dirFile.listFiles();
		for (int i = 0; i < filelist.length; i++) {
			if (filelist[i].isFile()) {
				String filename = filelist[i].getName();
				// 没有扩展名的文件不参与比较
				if (filename.lastIndexOf(".") >= 0) {
					// The extension includes the dot and is compared case-insensitively, so
					// fileextension must look like ".jpg"; "Photo.JPG" then matches.
					String etension = filename
							.substring(filename.lastIndexOf("."))
							.trim().toLowerCase();
					if (etension.equals(fileextension.toLowerCase().trim())) {
						delirsuc = deleteFile(filelist[i].getAbsolutePath());
					}
				}
				if (!delirsuc) {
					break;
				}
			} else {
				delirsuc = deleteFilesOnly(filelist[i].getAbsolutePath(),
						fileextension);
				if (!delirsuc) {
					break;
				}
			}
		}
		if (!delirsuc) {
			return false;
		}
		return true;
	}

	/**
	 * 获取配置文件的值
	 * 
	 * @param propertiesname
	 *            配置文件名称
	 * @param key
	 *            Properties对象key
	 * @return 返回值
	 */
	public static String getValuefromProerties(String propertiesname, String key)
			throws Exception {
		// getResourceAsStream resolves a relative name against this class's package and a name
		// starting with "/" against the classpath root. A missing resource makes load throw, and a
		// missing key gives "".
		String s;
		Properties properties = new Properties();
		properties.load(HelpUtils.class
				.getResourceAsStream(propertiesname));
		s = properties.getProperty(key) != null ? properties.getProperty(key)
				.trim() : "";
		return s;
	}

	/**
	 * 将字符串转换成一串数字标识
	 * 
	 * @param s
	 *            被转换字符串
	 * @return 转换后的字符串
	 * */
	public static String getSfromS(String s) {
		// currentTime is not used, so the result depends only on s. The trimmed chars are split
		// into 8 chunks of ceil(len/8), and each chunk is folded into a number followed by "z".
		// Example "ab": chunk length 1, 'a' gives 97 and 'b' gives 98, the other six chunks are 0,
		// so the result is "97z98z0z0z0z0z0z0z". An empty string gives eight "0z".
		long currentTime = System.currentTimeMillis();
		String secretlong = "";
		char carray[] = s.trim().toCharArray();
		int length = carray.length;
		int fenlength;
		if (length % 8 > 0) {
			fenlength = length / 8 + 1;
		} else {
			fenlength = length / 8;
		}
		for (int i = 0; i < 8; i++) {
			long fensecret = 0;// i的值
			for (int l = i * fenlength; l < length
					&& l != (i + 1) * fenlength; l++) {
				try {
					// A digit char d with running value f adds the number spelled "d" followed by
					// f: '5' after 97 adds 597, giving 694. Any other char sets f to 2*f + its
					// code.
					if (HelpUtils.isNumeric(carray[l] + "")) {
						String newstr = carray[l] + "" + fensecret;
						fensecret += Long.parseLong(newstr.trim());
					} else {
						fensecret += carray[l] + fensecret;
					}
					// Values over 890,000,000 are pulled back by 800,000,000, which keeps the
					// string concatenation above a bounded number of digits. Any exception in a
					// step sets the chunk value to 1001.
					if (fensecret > 890000000) {
						fensecret = fensecret - 800000000;
					}
				} catch (Exception e) {
					fensecret = 1001;
					e.printStackTrace();
				}
			}
			secretlong = secretlong + fensecret + "z";
		}
		return secretlong.trim();
	}

	/**
	 * 判断一个字符串是否都为数字
	 * 
	 * @param strnum
	 *            字符串字符
	 * @return 判断结果
	 */
	public static boolean isNumeric(String strnum) {
		// The loop returns false at the first non-digit; an empty string returns true.
		boolean isnum = true;
		for (int i = 0; i < strnum.length(); i++) {
			isnum = Character.isDigit(strnum.charAt(i));
			if (!isnum)
				return isnum;
		}
		return isnum;
	}

	/**
	 * 将字符串转换成整数
	 * 
	 * @param s
	 *            被转换字符串
	 * @return 整数值
	 * */
	public static int getSfromI(String s) {
		// Same chunking as getSfromS but with 6 chunks and int values. Every char uses the
		// doubling fold, and the chunk totals are added together. Example "ab": 97 + 98 = 195.
		int ss = 0;
		char carray[] = s.trim().toCharArray();
		int length = carray.length;
		int fenlength;
		if (length % 6 > 0) {
			fenlength = length / 6 + 1;
		} else {
			fenlength = length / 6;
		}
		for (int i = 0; i < 6; i++) {
			int fensecret = 0;// i的值
			for (int l = i * fenlength; l < length
					&& l != (i + 1) * fenlength; l++) {
				fensecret += carray[l] + fensecret;
				// Values over 10,000,000 are reduced by 10,000,000 once per step. Each chunk total
				// is logged.
				if (fensecret > 10000000) {
					fensecret = fensecret - 10000000;
				}
			}
			Log.i("" + fensecret);
			ss += fensecret;
		}
		return ss;
	}

	/**
	 * 根据MAP对象返回字符串key=value&key=value
	 * 
	 * @param map
	 *            被转换MAP对象
	 * @param isAdd
	 *            是否拼接经纬度参数
	 * @return 字符串连接
	 */
	public static String getStringfromMap(Map<String, String> map, boolean isAdd) {
		// The result always starts with "#", and a null or empty map returns just "#". Entries are
		// copied into a TreeMap and then passed through MapSortDemo.sortMapByKey; a null from it
		// returns "".
		String key = "#";
		// 验证是否为空
		if (map == null || map.isEmpty()) {

		} else {
			Set<Entry<String, String>> set = map.entrySet();
			Iterator<Entry<String, String>> iterator = set.iterator();
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
			Entry<String, String> mapentry;
			while (iterator.hasNext()) {
				mapentry = iterator.next();
				treeMap.put(mapentry.getKey(), mapentry.getValue());
			}
			Map<String, String> sortedMap = MapSortDemo.sortMapByKey(treeMap);
			if (sortedMap == null) {
				return "";
			}
			for (Entry<String, String> newmap : sortedMap.entrySet()) {
				// Entries whose key or value isnotNull rejects are skipped. {a:"1"} gives "#a=1&",
				// and every pair keeps a trailing "&".
				if (HelpUtils.isnotNull(newmap.getKey())
						&& HelpUtils.isnotNull(newmap.getValue())) {
					if (isAdd) {
						key = key + newmap.getKey().trim() + "="
								+ newmap.getValue().trim() + "&";
					} else {
						// 经纬度参数不拼接
						if (newmap.getKey().contains("lon")) {

						} else if (newmap.getKey().contains("lat")) {

						} else {
							key = key + newmap.getKey().trim() + "="
									+ newmap.getValue().trim() + "&";
						}
					}
				}
			}
		}
		return key;
	}

	/**
	 * 使用HttpUrlConnet提交POST请求
	 * 
	 * @param urlpath
	 * @param params
	 *            请求的参数key=value
	 * @return 获取的结果
	 * */
	public static String postHttpUrlConnection(String urlpath,
			Map<String, String> params) {
		// Posts a UTF-8 form body through Apache HttpClient and returns the body of a 200
		// response. Any other status or failure leaves "".
		String generatedResult = "";
		urlpath = urlpath.trim();
		HttpPost request = new HttpPost(urlpath);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		Set<Entry<String, String>> set = params.entrySet();
		Iterator<Entry<String, String>> iterator = set.iterator();
		Entry<String, String> mapentry;
		// When the configured project name equals this fixed value, the whole map is sent as a
		// single "jsons" field holding its JSON text instead of one field per entry.
		if ((InitMainApplication.getValbyKey("projectnamee") + "").trim()
				.equals("GoodLife4Boss")) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				pairs.add(new BasicNameValuePair("jsons", jsonObject.toString()));
			} catch (Exception e) {
				System.out.println("请求数据的参数转成ＪＳＯＮ异常－－－－");
				e.printStackTrace();
			}
		} else {
			// This loop is outside the try, so a null key or value makes trim throw out of this
			// method.
			while (iterator.hasNext()) {
				mapentry = iterator.next();
				pairs.add(new BasicNameValuePair(mapentry.getKey().trim(),
						mapentry.getValue().trim()));
			}
		}
		try {
			request.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			HttpClient httpClient = new DefaultHttpClient();
			// 10-second connect timeout and 8-second socket read timeout, set on a new client for
			// every call.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);// 10秒超时
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 8000);
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				try {
					generatedResult = EntityUtils.toString(response.getEntity(),
							HTTP.UTF_8);
				} catch (Exception e) {
					e.printStackTrace();
					generatedResult = "";
				}
			} else {
				Log.i("Error Response: "
						+ response.getStatusLine().toString());
				if (InitMainApplication.getValbyKey("projecttype").equals(
						"development")) {
					p("错误信息：" + response.getStatusLine().toString() + ",错误状态码："
							+ response.getStatusLine().getStatusCode());
				}
			}
		} catch (ClientProtocolException e) {
			Log.e("" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			if (e != null) {
				Log.e("" + e.getMessage());
				e.printStackTrace();
			}
		} catch (Exception e) {
			Log.e("" + e.getMessage());
			e.printStackTrace();
		}
		return generatedResult;
	}

	/**
	 * 将图片保存到本地文件中
	 * 
	 * @param bitmap
	 *            bm对象
	 * @return 保存的文件
	 * */
	public static File saveMyBitmaptoFile(Bitmap bitmap, int type) {
		// Writes a JPEG at quality 80 under <SD path>/<project name>. type 1 gives a new
		// "TmpF<millis>.jpg" each call; any other type overwrites one fixed file name.
		String projectname = InitMainApplication.getProperties()
				.get("projectnamee");
		isFilemak(SysUtils.getSDPath() + File.separator + projectname);
		String standfile = SysUtils.getSDPath() + File.separator + projectname
				+ File.separator + "z_choose_pic_touse_forupload.jpg";
		File file;
		if (type == 1) {
			standfile = SysUtils.getSDPath() + File.separator + projectname
			+ File.separator + "TmpF" + System.currentTimeMillis() + ".jpg";
		}
		String filename = "F" + System.currentTimeMillis();
		file = new File(standfile);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A file that cannot be opened leaves out null; the path is returned unwritten.
		if (out == null)
			return file;
		try {
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 根据网络URL下载文件并且返回BM
	 * 
	 * @return bm
	 * */
	public static Bitmap downWebpic(String megId) {
		byte[] Temp_data;
		Bitmap bm = null;
		try {
			// A non-200 response gives null data, so Temp_data.length throws and the catch turns
			// it into a null bitmap.
			Temp_data = getstreamfromurl(megId);
			bm = BitmapFactory.decodeByteArray(Temp_data, 0, Temp_data.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * 根据Bitmap路径将Bitmap文件转换成File文件
	 * 
	 * @param bmpath
	 *            bm文件路径
	 * @return file文件
	 * */
	public static File getFileformpathandsave(String bmpath) {
		// A null bitmap from getBitmapbyFilePath makes compress throw inside saveMyBitmaptoFile,
		// which still returns the path.
		File file = HelpUtils.saveMyBitmaptoFile(HelpUtils.getBitmapbyFilePath(bmpath),1);
		return file;
	}

	/**
	 * 压缩图片，加载本地的图片返回Bitmap
	 * 
	 * @param filepath
	 *            图片文件路径
	 * @return Bitmap
	 * */
	public static Bitmap getBitmapbyFilePath(String filepath) {
		// OutOfMemoryError is an Error, not an Exception, so neither catch handles it. Both calls
		// pass nonzero sizes, and getBitmapbyFilePathgood sizes against fixed 800 and 600 bounds,
		// so the retry decodes with the same options.
		try {
			Log.e(SysUtils.getScreenWidth() + "++" + SysUtils.getScreenHeight());
			return getBitmapbyFilePathgood(filepath, 800, 600);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return getBitmapbyFilePathgood(filepath, 400, 300);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 压缩图片
	 * */
	public static Bitmap getBitmapbyFilePathgood(String filepath, int w, int h)
			throws FileNotFoundException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only reads the size into opts and allocates no pixels; the file is opened
		// again for the real decode. Each stream is closed after its pass.
		opts.inJustDecodeBounds = true;
		FileInputStream boundsin = new FileInputStream(filepath);
		BitmapFactory.decodeStream(boundsin, null, opts);
		try {
			boundsin.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		opts.inJustDecodeBounds = false;
		// The scale uses the fixed 800 by 600 bounds; w and h only matter when both are 0. Example
		// 3200x2400: both scales are 4, so inSampleSize is 4 and the result is 800x600. For
		// 1600x400 the scales are 2 and 1; they are not both above 1, so the image decodes at full
		// size.
		int widthScale = (int) Math.ceil(opts.outWidth / 800.0F);
		int heightScale = (int) Math.ceil(opts.outHeight / 600.0F);
		Log.e("宽：" + widthScale + "高：" + heightScale);
		if (widthScale > 1 && heightScale > 1) {
			// The smaller scale is chosen so the result stays at least as large as the bound on
			// one side. The decoder may round inSampleSize down to a power of two.
			if (widthScale > heightScale) {
				opts.inSampleSize = heightScale;
			} else {
				opts.inSampleSize = widthScale;
			}
		}
		if (w == 0 && h == 0) {
			opts.inSampleSize = 1;
		}
		FileInputStream bitmapin = new FileInputStream(filepath);
		Bitmap bitmap = BitmapFactory.decodeStream(bitmapin, null, opts);
		try {
			bitmapin.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 压缩图片
	 * 
	 * @param photo
	 *            源图片
	 * @param w
	 *            目标宽度
	 * @param h
	 *            目标高度
	 * @return Bitmap
	 */
	public static Bitmap getBitmapbyBitmap(Bitmap photo, int w, int h)
			throws FileNotFoundException {
		Bitmap bitmap2;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Bounds come from a PNG re-encode of photo. Unlike getBitmapbyFilePathgood, w and h are
		// the real targets here.
		BitmapFactory.decodeStream(getInputStreamByBitmap(photo, 1), null, opts);
		opts.inJustDecodeBounds = false;
		// Float division by a zero w or h gives Infinity, and the int cast makes that
		// Integer.MAX_VALUE. With both at 0 the check below resets the sample size to 1.
		int widthScale = (int) Math.ceil((float) opts.outWidth / w);
		int heightScale = (int) Math.ceil((float) opts.outHeight / h);
		PhoneUtils.alert(heightScale + "$$" + widthScale);
		if (widthScale > 1 && heightScale > 1) {
			if (widthScale > heightScale) {
				opts.inSampleSize = heightScale;
			} else {
				opts.inSampleSize = widthScale;
			}
		}
		if (w == 0 && h == 0) {
			opts.inSampleSize = 1;
		}
		// A second stream is encoded because the bounds pass already consumed the first.
		bitmap2 = BitmapFactory.decodeStream(
				getInputStreamByBitmap(photo, 1), null, opts);
		return bitmap2;
	}

	/**
	 * 将Bitmap转换成InputStream
	 * 
	 * @param bitmap
	 *            源图片
	 * @param quality
	 *            压缩质量
	 * @return InputStream
	 */
	public static InputStream getInputStreamByBitmap(Bitmap bitmap, int quality) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so compress ignores quality; the whole image is held in memory twice,
		// in bos and in the byte array copy.
		bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
		InputStream is = new ByteArrayInputStream(bos.toByteArray());
		return is;
	}

	public static String getPathbyFile(File file) {
		return file.getAbsolutePath();
	}

	/**获取应该显示的点击的图标*/
	public static int getWhichDrabletymenuid(String doidInString) {
		int doid_int = 0;
		// A non-numeric doidInString throws NumberFormatException, and values outside 1 to 9
		// return 0, which is no drawable.
		switch (Integer.parseInt(doidInString)) {
		case 1:
			doid_int = R.drawable.z_right_menu01;
			break;
		case 2:
			doid_int = R.drawable.z_right_menu02;
			break;
		case 3:
			doid_int = R.drawable.z_right_menu03;
			break;
		case 4:
			doid_int = R.drawable.z_right_menu04;
			break;
		case 5:
			doid_int = R.drawable.z_right_menu05;
			break;
		case 6:
			doid_int = R.drawable.z_right_menu06;
			break;
		case 7:
			doid_int = R.drawable.z_right_menu07;
			break;
		case 8:
			doid_int = R.drawable.z_right_menu08;
			break;
		case 9:
			doid_int = R.drawable.z_right_menu09;
			break;
		default:
			break;
		}
		return doid_int;
	}

	/**
	 *获取正确的百分比图标，总共１０个
	 * */
	public static int getWhichProgressid(int idwhat) {
		// 1 and every value outside 2 to 10 map to z_loading_2.
		switch (idwhat) {
		case 2:
			idwhat = R.drawable.z_loading_2;
			break;
		case 3:
			idwhat = R.drawable.z_loading_3;
			break;
		case 4:
			idwhat = R.drawable.z_loading_4;
			break;
		case 5:
			idwhat = R.drawable.z_loading_5;
			break;
		case 6:
			idwhat = R.drawable.z_loading_6;
			break;
		case 7:
			idwhat = R.drawable.z_loading_7;
			break;
		case 8:
			idwhat = R.drawable.z_loading_8;
			break;
		case 9:
			idwhat = R.drawable.z_loading_9;
			break;
		case 10:
			idwhat = R.drawable.z_loading_10;
			break;
		default:
			idwhat = R.drawable.z_loading_2;
			break;
		}
		return idwhat;
	}

	/**
	 * 打印测试信息
	 * */
	public static void p(String str) {
		// Prints only when projecttype is "development"; any exception, such as a missing value,
		// is swallowed.
		try {
			if (InitMainApplication.getValbyKey("projecttype").equals(
					"development")) {
				System.out.println("" + str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 使图片成为圆角
	 * 
	 * @param bitmap
	 *            源图片
	 * @return 同比例缩放的圆角图片
	 * */
	public static Bitmap toRoundBitmap(Bitmap bitmap, int bitR) {
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float roundPx;
			float left, top, right, bottom;
			float dst_left, dst_top, dst_right, dst_bottom;
			if (width <= height) {
				// The output is a square of the shorter side. Tall images keep the top square
				// (rows 0 to width), wide images keep the centred square. A bitR of -1 uses half
				// the side, which draws a circle. Example 200x100: clip 50, src (50,0,150,100),
				// dst (0,0,100,100), radius 50.
				roundPx = bitR == -1 ? width / 2 : bitR;
				top = 0;
				bottom = width;
				left = 0;
				right = width;
				height = width;
				dst_left = 0;
				dst_top = 0;
				dst_right = width;
				dst_bottom = width;
			} else {
				roundPx = bitR == -1 ? height / 2 : bitR;
				// (width - height) / 2 is integer division, so for 201x100 clip is 50 and a
				// 101-pixel-wide source is squeezed into 100.
				float clip = (width - height) / 2;
				left = clip;
				right = width - clip;
				top = 0;
				bottom = height;
				width = height;
				dst_left = 0;
				dst_top = 0;
				dst_right = height;
				dst_bottom = height;
			}
			@SuppressWarnings("static-access")
			Bitmap output = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888); // 构建一个基于同等长宽的图片
			Canvas canvas = new Canvas(output); // 构建一个画布
			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect src = new Rect((int) left, (int) top, (int) right,
					(int) bottom); // 源执行区域
			final Rect dst = new Rect((int) dst_left, (int) dst_top,
					(int) dst_right, (int) dst_bottom); // 目标执行区域
			final RectF rectF = new RectF(dst);
			paint.setAntiAlias(true);// 设置抗锯齿
			// Order matters: the opaque rounded rect is drawn first as a mask, and SRC_IN then
			// keeps bitmap pixels only where that mask is.
			canvas.drawARGB(0, 0, 0, 0); // 画布以透明填充
			paint.setColor(color); // 设置画笔颜色
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 依据rectF制定的区域画圆角矩形
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, src, dst, paint);
			return output;
		} else {
			return null;
		}
	}

	/**
	 * 是否可以继续执行，如果正在执行状态则返回false;数据放到静态中
	 * */
	public static boolean canDoning() {
		// true when the ISRUNNING_ASYNTASK entry is missing or "". Any other value marks a task as
		// running; an exception leaves true.
		boolean cando = true;
		try {
			if (InitMainApplication.STATICMAP.get("ISRUNNING_ASYNTASK") != null) {
				cando = (InitMainApplication.STATICMAP.get("ISRUNNING_ASYNTASK")
						.equals("")) ? true : false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cando;
	}

	/**
	 * 判断是否为空字符串("",null)
	 * 
	 * @param msg
	 * @return 不为空返回true;
	 * */
	public static boolean isnotNull(Object msg) {
		// A value whose text is "null" in any case also counts as empty. The "undefined" test
		// compares object identity, so it only matches that same interned instance, such as a
		// literal.
		boolean shifouweikong = (msg == null || msg.toString().equals("")
				|| msg.toString().toLowerCase().equals("null") || "undefined" == msg) ? false
				: true;
		return shifouweikong;
	}

	public static Bitmap getbmbyposition(int position) {
		// The key "<running class name>_<position>" holds a file name inside the cache folder.
		// null is returned when there is no entry, no file or a failed decode.
		if (InitMainApplication.STATICMAP.get(
				InitMainApplication.RUNNINGContext.getClass().getName() + "_"
						+ position) != null) {
			String picname = (String) InitMainApplication.STATICMAP
					.get(InitMainApplication.RUNNINGContext.getClass().getName()
							+ "_" + position);
			String path = HelpUtils.getcacheDirect() + File.separator + picname;
			p(path + "-------------");
			if (HelpUtils.isFileExist(path)) {
				try {
					return getBitmapbyFilePathgood(path, 400, 300);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 获取缓存文件目录
	 * */
	public static String getcacheDirect() {
		// If reading the properties throws, the folder name becomes "pictmp", and projectname
		// stays "default" when the first read failed. A null value without an exception would
		// appear as "null" in the path.
		String projectname = "default";
		String cachedirectname = "";
		String cachefilepath = SysUtils.getSDPath();
		try {
			projectname = InitMainApplication.getProperties().get(
					"projectnamee");
			cachedirectname = InitMainApplication.getProperties().get(
					"cachefilepath");
		} catch (Exception ex) {
			cachedirectname = "pictmp";
		}
		cachefilepath = cachefilepath + File.separator + projectname
				+ File.separator + cachedirectname;
		isFilemak(cachefilepath);
		return cachefilepath;
	}

	/**
	 * 从HTML中获取只剩下文字的值
	 * */
	public static String getText(String htmlstr) {
		String textstr = "";
		try {
			if (htmlstr == null || "".equals(htmlstr)) {
				return "";
			}
			String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; // 定义script的正则表达式
			String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; // 定义style的正则表达式
			String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
			String regEx_space = "<[^>]+"; // 未闭合标签的正则表达式
			// Newlines and tabs are removed first so that the comment pattern, whose "." does not
			// match line breaks, can match comments that spanned lines.
			htmlstr = htmlstr.replaceAll("\n", "").replaceAll("\t", "");// 去掉换行符和制表符
			Pattern p_script = Pattern.compile(
					"<!--.+?-->");// 注释
			Matcher m_script = p_script.matcher(htmlstr);
			htmlstr = m_script.replaceAll(""); // 过滤注释
			// Script and style blocks go before the generic tag pass so their content is removed
			// as well, not just their tags. Example "<p>a<b>b</b></p>" gives "ab".
			Pattern p_script1 = Pattern.compile(regEx_script,
					Pattern.CASE_INSENSITIVE);// 脚本
			Matcher m_script1 = p_script1.matcher(htmlstr);
			htmlstr = m_script1.replaceAll(""); // 过滤script标签
			Pattern p_style = Pattern.compile(regEx_style,
					Pattern.CASE_INSENSITIVE);
			Matcher m_style = p_style.matcher(htmlstr);
			htmlstr = m_style.replaceAll(""); // 过滤style标签
			Pattern p_html = Pattern.compile(regEx_html,
					Pattern.CASE_INSENSITIVE);
			Matcher m_html = p_html.matcher(htmlstr);
			htmlstr = m_html.replaceAll(""); // 过滤html标签
			Pattern p_space = Pattern.compile(regEx_space,
					Pattern.CASE_INSENSITIVE);
			// This drops a trailing "<…" with no closing ">", such as text cut off mid-tag.
			// Entities other than the two below, like "&amp;", stay as written.
			Matcher m_space = p_space.matcher(htmlstr);
			htmlstr = m_space.replaceAll(""); // 过滤未闭合的标签
			htmlstr = htmlstr.replaceAll("　", "");// 中文符号空格
			htmlstr = htmlstr.replaceAll("&#160;", "");// 不换行空格
			htmlstr = htmlstr.replaceAll("&nbsp;", "");// 不换行空格
			textstr = htmlstr.trim(); // 返回文本字符串
		} catch (Exception e) {
			Log.i("获取HTML中的text出错:");
			e.printStackTrace();
		}
		return textstr;
	}

	/**
	 * 从HTML中获取只剩下文字的值;可以过滤一下长度
	 * */
	public static String getText(String htmlstr, int length) {
		// Cuts to length chars with no ellipsis. A null or empty input gives "".
		String editcontent = HelpUtils.getText(htmlstr);
		if (editcontent.length() >= length) {
			editcontent = editcontent.substring(0, length);
		}
		return editcontent;
	}

	/**
	 * 截取字符串,如果字数大于一个值则剪切字符串
	 * */
	public static String getTxt(String txt, int length) {
		String tt = txt;
		// Because the test is >=, text of exactly length chars still gets "...": ("abc", 3) gives
		// "abc...".
		if (tt.length() >= length) {
			return tt.substring(0, length) + "...";
		}
		return tt;
	}

	/**
	 * 只能执行一次的方法，3秒之将可以执行下一此有效操作
	 * */
	public static boolean cansinglefun() {
		// A process-wide throttle through the shared STARTTIME: after a true, every call in the
		// next 3000 ms returns false. Calls at t, t+1000 and t+3500 return true, false, true.
		boolean canzhixing = false;
		long starttime = InitMainApplication.STARTTIME;
		long nowtime = System.currentTimeMillis();
		canzhixing = ((nowtime - starttime) > 3000) ? true : false;
		if (canzhixing) {
			InitMainApplication.STARTTIME = System.currentTimeMillis();
		}
		return canzhixing;
	}

	/**
	 * 打开手机设置
	 * */
	public static void skipToSetting(Activity act) {
		// Targets the system settings component explicitly; startActivity throws
		// ActivityNotFoundException on a device without it.
		Intent mIntent = new Intent("/");
		ComponentName comp = new ComponentName("com.android.settings",
				"com.android.settings.Settings");
		mIntent.setComponent(comp);
		mIntent.setAction("android.intent.action.VIEW");
		act.startActivity(mIntent);
	}

	/**
	 * 将资源字符串转换为资源ＩＤ
	 * */
	public static int getResourceId(String name) {
		int code = 0;
		try {
			// Looks up the R.drawable field by name through reflection; an unknown name gives 0.
			code = Integer.parseInt(R.drawable.class.getField(name).get(null)
					.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return code;
	}

	/**
	 * 随机生成指定长度的字符串
	 * */
	public static String getRadionStr(int length) {
		// Each char is one random digit, so leading zeros are possible, and a length of 0 or less
		// gives "".
		String regstr = "";
		Random random = new Random();
		for (int i = 0; i < length; i++) {
			regstr += random.nextInt(10);
		}
		return regstr;
	}

	/**
	 * 生成递增的唯一数字
	 * */
	public static int getIntOnlyOne() {
		// The counter lives only in STATICMAP and gives 1, 2, 3 and so on for the life of the
		// process.
		int staticonlyint = 1;
		if (InitMainApplication.STATICMAP.get("RADION_INT_ONLY_ONE_DATA") != null) {
			staticonlyint += (Integer) InitMainApplication.STATICMAP
					.get("RADION_INT_ONLY_ONE_DATA");
		}
		InitMainApplication.STATICMAP.put("RADION_INT_ONLY_ONE_DATA",
				staticonlyint);
		return staticonlyint;
	}

	/**
	 * 随机生成指定范围的数字可包含起始值
	 * */
	public static int getRadionInt(int startnum, int endnum) {
		Random random = new Random();
		// Both ends are included: (1, 3) gives 1, 2 or 3. endnum < startnum makes nextInt throw
		// IllegalArgumentException.
		int w = random.nextInt(endnum - startnum + 1) + startnum;
		return w;
	}

	/**
	 * 随机生成指定范围的浮点数
	 * */
	public static float getRadionFloat(int startnum, int endnum) {
		Random random = new Random();
		// The integer part lies in [startnum, endnum - 1] and one tenth step from 0.0 to 0.9 is
		// added, so (1, 3) gives 1.0 to 2.9. Equal bounds make nextInt throw.
		int w = random.nextInt(endnum - startnum) + startnum;
		float wt = Float.parseFloat("" + w)
				+ (float) ((float) random.nextInt(10) * 0.1);
		return wt;
	}

	/**
	 * 随机生成指定范围的浮点数
	 * */
	public static float getRadionFloat(float startnum, int endnum) {
		float reg = 1;
		Random random = new Random();
		// reg is 1, so the division has no effect. With (1.5f, 3) the base is 1.5 or 2.5, plus 0.0
		// to 0.9, so results run up to about 3.4.
		float w = random.nextInt(endnum - (int) (startnum / reg)) + startnum / reg;
		float wt = Float.parseFloat("" + w)
				+ (float) ((float) random.nextInt(10) * 0.1);
		if (wt < startnum) {
			wt += startnum;
		}
		return wt;
	}

	/**
	 * 打开进度窗口的初始化数据
	 * */
	public static void openthisWindow(Activity act, View view,int position) {
		WindowManager wManager;
		// Looks up a stored manager and view for the running screen and removes that view first,
		// so each screen shows at most one overlay. The lookup key uses RUNNINGContext's class and
		// the store below uses act's class; they agree only when act is the running context.
		if (InitMainApplication.STATICMAP.get("WM_WindowManager"
				+ InitMainApplication.RUNNINGContext.getClass().getName()) != null) {
			wManager = (WindowManager) InitMainApplication.STATICMAP
					.get("WM_WindowManager"
							+ InitMainApplication.RUNNINGContext.getClass()
									.getName());
			View obj_view = (View) InitMainApplication.STATICMAP.get("WM_view"
					+ InitMainApplication.RUNNINGContext.getClass().getName());
			if (wManager != null && obj_view != null) {
				try {
					wManager.removeView(obj_view);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else {
			wManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
		}
		LayoutParams lParams = new LayoutParams();
		// A system overlay covering the screen; FLAG_NOT_TOUCHABLE lets touches pass through to
		// the windows below.
		lParams.type = LayoutParams.TYPE_SYSTEM_OVERLAY;
		lParams.width = LayoutParams.FILL_PARENT; // 屏幕宽度
		lParams.height = LayoutParams.FILL_PARENT; // 屏幕高度
		lParams.format = PixelFormat.TRANSLUCENT;
		lParams.gravity = Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL;
		lParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		wManager.addView(view, lParams);
		InitMainApplication.STATICMAP.put("WM_WindowManager" + act.getClass().getName(),
				wManager);
		InitMainApplication.STATICMAP.put("WM_view" + act.getClass().getName(),
				view);
	}
	/**
	 * 关闭进度窗口的数据
	 * */
	public static void removeWmanager() {
		// Removes the overlay but leaves both STATICMAP entries, so a later openthisWindow will
		// try to remove the same view again and catch the failure.
		WindowManager wManager = (WindowManager) InitMainApplication.STATICMAP
				.get("WM_WindowManager" + InitMainApplication.RUNNINGContext.getClass().getName());
		View obj_view = (View) InitMainApplication.STATICMAP.get("WM_view"
				+ InitMainApplication.RUNNINGContext.getClass().getName());
		
		if(wManager!=null&&obj_view!=null){
			try{
				wManager.removeView(obj_view);
			}catch(Exception ex){
				p("这是关闭进度框的异常，暂未处理！");
			}
		}
	}

	/**
	 * 此方法只让某个页面让socket接受数据，其它页面不与接收数据
	 * */
	public static void setSocketPageOnlydata(String simplepage) {
		// The trimmed page name is stored under the key the socket code reads to decide which page
		// gets data.
		InitMainApplication.STATICMAP.put("Z_SOCKET_ONLY_OF_KEY_IS_WHAT",
				simplepage.trim());
	}

	/**
	 * 运行页面上定义的公共方法，此方法要写在js中
	 * */
	public static void doFunctionbyName(String functionName) {
		FunJavaScript.doFunctionbyName(functionName);
	}

	/**
	 * 关闭输入法
	 * */
	public static void closeViewofinput() {
		InputMethodManager imm = (InputMethodManager) InitMainApplication
				.getContext().getSystemService(
						Activity.INPUT_METHOD_SERVICE);
		if (imm.isActive() && InitMainApplication.RUNNINGContext instanceof Activity) {
			imm.hideSoftInputFromWindow(((Activity) InitMainApplication.RUNNINGContext)
					.getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * 向服务器端发送Socket初始化Msg
	 * @param msgsend void
	 */
	public static void sendSocketInitMessage(String msgsend) {
		// Runs only once per process while Z_SOCKET_ISOPENEVERY is empty. The flag is set before
		// the content check, so after a failed first call (alert shown) later calls do nothing.
		if (!isnotNull(InitMainApplication.STATICMAP.get("Z_SOCKET_ISOPENEVERY"))) {
			InitMainApplication.STATICMAP.put("Z_SOCKET_ISOPENEVERY", "true");
			if (isnotNull(msgsend)) {
				InitMainApplication.STATICMAP.put(
						"Z_SOCKET_INIT_TO_SERVER_MSG_CONTENT", msgsend);
			}
			if (isnotNull(InitMainApplication.STATICMAP
					.get("Z_SOCKET_INIT_TO_SERVER_MSG_CONTENT"))) {
				PhoneUtils.socketSendMessage(""
						+ InitMainApplication.STATICMAP
								.get("Z_SOCKET_INIT_TO_SERVER_MSG_CONTENT"));
				System.out.println("发送第一次");
				// Resends every 30 seconds, reading the content from STATICMAP each time, so
				// changing that key changes what is sent. It skips sends while gethaveNet is false
				// and loops until the thread is interrupted.
				new Thread() {
					public void run() {
						try {
							while (true) {
								HelpUtils.p("间隔" + 30000 + "发送");
								sleep(30000);
								if (HelpUtils.isnotNull(InitMainApplication.STATICMAP
										.get("Z_SOCKET_INIT_TO_SERVER_MSG_CONTENT"))) {
									String daozhixinxi = ""
											+ InitMainApplication.STATICMAP
													.get("Z_SOCKET_INIT_TO_SERVER_MSG_CONTENT");
									HelpUtils.p("间隔发送内容："+daozhixinxi);
									if (InitMainApplication.gethaveNet()) {
										PhoneUtils.socketSendMessage(daozhixinxi);
									} else {
										System.out.println("网络没有，不去发送ＳＯＣＫＥＴ数据");
									}
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
			} else {
				PhoneUtils.alert("向服务器绑定数据失败");
			}
		}
	}

	/**
	 * 保留两位小数
	 */
	public static float get2Float(float f) {
		// Math.round(float) returns an int, so 1.006f becomes 100.6, then 101, then 1.01. For
		// magnitudes above about 21 million the rounding clamps to the int range.
		f = Math.round(f * 100) / 100f;
		return f;
	}

	/**
	 * 这是复制一个文件到SD卡,创建一个临时文件
	 * 
	 * @param sourcelocation
	 *            源文件的路径
	 * @return 新文件的File对象
	 * **/
	public static File copyOnefiletOSdcard(File sourcelocation) {
		// The copy goes to a new "TmpF<millis>.jpg" in the project folder on the SD path; that
		// folder is not created here.
		String projectname = InitMainApplication.getProperties()
				.get("projectnamee");
		String standfile = SysUtils.getSDPath() + File.separator + projectname
				+ File.separator + "TmpF" + System.currentTimeMillis() + ".jpg";
		File copyfile = new File(standfile);
		fileChannelCopy(sourcelocation, copyfile);
		return copyfile;
	}

	/**
	 * io图片文件拷贝
	 * */
	public static void fileChannelCopy(File s, File t) {
		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;
		try {
			fi = new FileInputStream(s);
			fo = new FileOutputStream(t);
			in = fi.getChannel();// 得到对应的文件通道
			out = fo.getChannel();// 得到对应的文件通道
			// The whole source file is copied channel to channel without a user buffer. All four
			// objects are closed in finally.
			in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fi != null)
					fi.close();
				if (in != null)
					in.close();
				if (fo != null)
					fo.close();
				if (out != null)
					out.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 将数组中的值设为空
	 * 
	 * @param towhatnotify
	 *            会有赋值 void
	 */
	public static void setSocketnotifytozero(String towhatnotify) {
		// Takes the text after the first '?'; a string with no text after it makes [1] throw. Each
		// "FROM=v" pair clears STATICMAP[v] to "": "x?FROM=chat&a=1" sets STATICMAP["chat"] to "".
		String body = towhatnotify.split("\\?")[1];
		if (!body.equals("")) {
			String[] strs = body.split("&");
			int split_length = strs.length;
			split_length = split_length == 0 ? 1 : split_length;
			for (int i = 0; i < split_length; i++) {
				String key0 = strs[i];
				String key = key0.split("=")[0].trim();
				if (key0.split("=").length > 1) {
					String value = "" + key0.split("=")[1].trim();
					if (key.trim().equals("FROM")) {
						InitMainApplication.STATICMAP.put("" + value, "");
					}
				}
			}
		}
	}

	/**
	 * 
	 * 根据一个浮点数返回一个自定义保留小数后几位数的字符串 String
	 */
	public static String getFloatbyFloat(float floatmun, int getxiaoshu) {
		// getxiaoshu of 1 or less gives ".0", and n above 1 gives "." followed by n zeros:
		// (3.14159f, 2) gives "3.14". The integer part is optional in this pattern, so 0.5f with 2
		// gives ".50", and DecimalFormat rounds half-even by default.
		String ss = ".0";
		if (getxiaoshu > 1) {
			ss = ".0";
			for (int i = 0; i < getxiaoshu - 1; i++) {
				ss = ss + "0";
			}
		}
		DecimalFormat df = new DecimalFormat(ss);
		String s = df.format(floatmun);
		String alinet = ("" + floatmun).split("\\.")[0];
		return s;
	}

}
