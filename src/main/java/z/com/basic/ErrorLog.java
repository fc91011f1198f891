/*
 * When installed as an uncaught-exception handler, it builds one text record of the crash and
 * writes it to logcat. It appends the record to the error file only when an SD card is present,
 * and then kills the process.
 */
package z.com.basic;

import android.os.Build;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import z.com.systemutils.InitMainApplication;

/**
 * 全局异常捕获: 把未捕获的异常追加写入错误日志 SD卡/errorLog/error.txt,
 * 下次启动时由 zPhoneBaseInfo.uploadErrorLog 上传, 然后结束进程.
 */
public class ErrorLog implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		writeErrorLog(thread, ex);
		// The process is killed only after writeErrorLog returns, so the record is written before
		// the process ends.
		Process.killProcess(Process.myPid());
	}

	/** 错误日志文件, 与 zPhoneBaseInfo.uploadErrorLog 上传的是同一个 */
	public static File getErrorLogFile() {
		return new File(StoreHelper.getSDDir() + "/errorLog" + "/error.txt");
	}

	/** 追加一条异常记录: 时间, 版本, 机型, 线程, 堆栈 */
	public static void writeErrorLog(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("==== " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " ====");
		pw.println("version=" + InitMainApplication.getLocationversion()
				+ " model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
		pw.println("thread=" + (thread == null ? "" : thread.getName()));
		// The printed stack trace includes any chain of causes.
		ex.printStackTrace(pw);
		pw.flush();
		Log.e(sw.toString());
		// 没有SD卡时 uploadErrorLog 也读不到日志, 不写文件
		if (!StoreHelper.isSDCard()) {
			return;
		}
		try {
			File file = getErrorLogFile();
			file.getParentFile().mkdirs();
			// Append mode keeps earlier records in the file.
			FileOutputStream fos = new FileOutputStream(file, true);
			fos.write(sw.toString().getBytes("utf-8"));
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
