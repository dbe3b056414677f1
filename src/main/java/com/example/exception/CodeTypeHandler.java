/*
 * Turns request states into overlay content and supplies the crash handler. processCodeType makes
 * a new instance of ConfigUtil.processCodeTypeClass on every call and asks it for the overlay of
 * one TypeCode, tagging the result with that code. processException instead uses the single
 * ProcessExceptionCode made at construction and returns only a view. The nested CrashHandler, once
 * it is the default uncaught exception handler, builds a text report from version data, Build
 * fields and the stack trace, writes it to a file named by time, and kills the process.
 */
package com.example.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.example.ConfigUtil;
import com.example.testexception.ProcessExceptionCode;
import com.example.testexception.TypeCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CodeTypeHandler {

	public ProcessExceptionCode processExceptionCode;
	public Context context;

	public CodeTypeHandler(Context context) {
		this.context = context;
		// Built once here and reused by every processException call.
		processExceptionCode = new ProcessExceptionCode(context);
	}

	/**
	 * Builds the overlay for a request state with the class registered through
	 * ConfigUtil.registerProcessCodeType, which needs a (Context) constructor.
	 */
	public CodeTypeObject processCodeType(int codeType) {
		CodeTypeObject tempObject = null;
		try {
			BaseProcessCodeType process = ConfigUtil.processCodeTypeClass
					.getConstructor(Context.class).newInstance(context);
			switch (codeType) {
			case TypeCode.ConnectFailed:
				tempObject = process.processConnectFailed();
				break;
			case TypeCode.requestNetLoadding:
				tempObject = process.processRequestNetLoadding();
				break;
			case TypeCode.NoNet:
				tempObject = process.processNoNet();
				break;
			case TypeCode.loginNoNet:
				tempObject = process.processLoginNoNet();
				break;
			case TypeCode.loginRequestFailed:
				tempObject = process.processLoginRequestFailed();
				break;
			}
			// A code outside the five cases leaves tempObject null, so this line throws
			// NullPointerException; the catch swallows it and null is returned. The stored
			// codeType is what MyPreDrawListener compares with CodeTypeObject.loadding.
			tempObject.codeType = codeType;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempObject;
	}

	/**
	 * Only codes 1 and 2 give a view; any other code returns null.
	 */
	public View processException(int exceptionCode) {
		View tempView = null;
		switch (exceptionCode) {
		case TypeCode.ConnectFailed:
			tempView = processExceptionCode.processConnectFailed();
			break;
		case TypeCode.requestNetLoadding:
			tempView = processExceptionCode.processRequestNetLoadding();
			break;
		}
		return tempView;
	}

	/**
	 * The message comes first, then one stack frame per line. Causes are not included.
	 */
	public static String getErrorDescException(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		// A null message is printed as the text "null" by string concatenation.
		sb.append("Exception: " + ex.getMessage() + "\n");
		StackTraceElement[] tempElements = ex.getStackTrace();
		for (int i = 0; i < tempElements.length; i++) {
			sb.append(tempElements[i].toString() + "\n");
		}
		return sb.toString();
	}

	/**
	 * Each call returns a new handler that captures the default handler installed at that moment;
	 * it does not install itself.
	 */
	public Thread.UncaughtExceptionHandler getUncaughtExceptionHandler(Context context) {
		return new CrashHandler(context);
	}

	/**
	 * Writes a crash report to a file, then always ends the process.
	 */
	public static class CrashHandler implements Thread.UncaughtExceptionHandler {
		public static final String TAG = "CrashHandler";
		private Context mContext;
		private Thread.UncaughtExceptionHandler mDefaultHandler;
		/**
		 * Null until the first report is saved; afterwards it holds the path of the most recent
		 * report.
		 */
		public String savedFilePath = null;
		/**
		 * Uses digits and dashes only, with no spaces or colons, so the formatted time can go
		 * straight into a file name.
		 */
		private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm");

		private CrashHandler(Context context) {
			init(context);
		}

		/**
		 * Leaves mContext and mDefaultHandler unset; a subclass using this constructor must call
		 * init first, because collectErrorInfo reads mContext.
		 */
		protected CrashHandler() {
		}

		public void init(Context context) {
			mContext = context;
			// Captures the default handler in place at construction. Create this handler before
			// installing it as the default, or it will chain to whatever CrashHandler was
			// installed earlier.
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}

		public int i = 0;

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// Since handleException returns true for any non-null throwable, the previous handler
			// runs only when ex is null.
			if (!handleException(ex) && mDefaultHandler != null) {
				mDefaultHandler.uncaughtException(thread, ex);
			}

			// The process is killed in every case, even after the previous handler has run.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);

		}

		private boolean handleException(Throwable ex) {
			if (ex == null) {
				return false;
			} else {
				String errorInfoString = collectErrorInfo(mContext, ex);
				saveCrashInfo2File(errorInfoString);
				return true;
			}
		}

		public String collectErrorInfo(Context ctx, Throwable ex) {
			StringBuffer sb = new StringBuffer();
			PackageInfo pi;
			PackageManager pm = ctx.getPackageManager();
			try {
				pi = pm.getPackageInfo(ctx.getPackageName(),
						PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					String versionName = pi.versionName == null ? "null"
							: pi.versionName;
					String versionCode = pi.versionCode + "";
					sb.append("versionName: " + versionName + "\n");
					sb.append("versionCode: " + versionCode + "\n");
				}

				// The catches sit outside the loop, so one failing field stops the rest. The stack
				// trace is still appended afterwards.
				Field[] fields = Build.class.getDeclaredFields();
				for (Field field : fields) {
					// Only static fields are read, since field.get(null) has no instance to read
					// from; Build's values such as MODEL are static.
					if (!Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					// Makes non-public static fields of Build readable as well.
					field.setAccessible(true);
					sb.append(field.getName() + ": " + field.get(null).toString()
							+ "\n");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			sb.append(getErrorDescException(ex));

			return sb.toString();
		}

		private void saveCrashInfo2File(String errorInfoString) {
			long timestamp = System.currentTimeMillis();
			String time = formatter.format(timestamp);
			// The name has minute precision, so a second crash within the same minute overwrites
			// the first file.
			String fileName = "crash-" + time + ".log";
			String path = "";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Uses app-specific external storage when mounted, otherwise internal app storage.
				path = mContext.getExternalFilesDir(null) + "/";
			} else {
				path = mContext.getFilesDir() + "/";
			}
			path = path + fileName;
			savedFilePath = path;
			// The text is encoded with the platform default charset.
			saveFile(savedFilePath, errorInfoString.getBytes());

		}

		/**
		 * Write errors are ignored, so savedFilePath may name a file that was never written.
		 */
		public void saveFile(String path, byte[] errorInfo) {
			// FileOutputStream truncates any existing file at this path, which is how a
			// same-minute report replaces the earlier one.
			File errorFile = new File(path);
			FileOutputStream fileOutputStream;
			try {
				fileOutputStream = new FileOutputStream(errorFile);
				fileOutputStream.write(errorInfo);
				fileOutputStream.flush();
				fileOutputStream.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}

	}

}
