/*
 * Installs the singleton as the default handler for uncaught exceptions on every thread. On a
 * crash it renders the stack trace, causes included, to a string. It passes that string to the
 * callback's handleException and then calls its uncaughtException, so the app decides how to exit.
 * If init received null, the handler is installed but does nothing with the exception.
 */
package com.bravoza.library.handler;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局未捕获异常处理：把异常信息交给 handleException，再调用 uncaughtException 由应用决定如何退出或重启
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	private UncaughtException uncaughtException;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 设为默认的未捕获异常处理器
	 */
	public void init(UncaughtException uncaughtException) {
		this.uncaughtException = uncaughtException;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// printStackTrace into a StringWriter captures the trace as text instead of writing it to
		// standard error.
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		if (uncaughtException != null) {
			uncaughtException.handleException(writer.toString());
			uncaughtException.uncaughtException();
		}
	}

	/**
	 * 异常回调
	 */
	public interface UncaughtException {
		/** 处理完异常信息后调用 */
		public void uncaughtException();

		/** 异常信息（含堆栈） */
		public void handleException(String exceptionStr);
	}
}
