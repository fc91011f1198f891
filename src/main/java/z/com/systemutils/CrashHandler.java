/*
 * Installs one shared instance as the process-wide default handler for uncaught exceptions. It
 * logs each crash, then passes it to the handler that was registered before, or kills the process
 * when there was none.
 */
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
		// 重复注册(或另一个类加载器里的本类)时不能把它当作原处理器, 否则会无限递归
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// When the current handler is already this class, mDefaultHandler keeps the handler saved
		// earlier, which is null on a first call.
		if (current == null || !current.getClass().getName().equals(CrashHandler.class.getName())) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ErrorLog.writeErrorLog(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// The process is killed here only when no earlier handler exists to end it.
			Process.killProcess(Process.myPid());
		}
	}
}
