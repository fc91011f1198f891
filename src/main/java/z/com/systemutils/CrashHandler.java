package z.com.systemutils;

import android.content.Context;
import android.os.Process;

import z.com.basic.ErrorLog;

/**
 * 默认的未捕获异常处理: 把异常写入错误日志 (见 ErrorLog), 再交给系统原来的处理器结束程序.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/** 注册为默认的未捕获异常处理器 */
	public void init(Context context) {
		// 重复注册时不能把自己当作原处理器, 否则会无限递归
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ErrorLog.writeErrorLog(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			Process.killProcess(Process.myPid());
		}
	}
}
