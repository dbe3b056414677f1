package com.example.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CustomToast {

	/**
	 * 对话框的内容视图
	 */
	private static View alertView;

	/**
	 * AlertDialog
	 */
	static AlertDialog mAlertDialog;

	/**
	 * 默认消失时间 3000ms
	 */
	public static long defaultDissmissTime = 3000L;

	/**
	 * 主要方法--弹出Dialog
	 * 
	 * @param context
	 *            上下文
	 * @param setView
	 *            要显示的视图
	 * @param isTransparent
	 *            是否透明
	 */
	public static View createView(Context context, View setView, boolean isTransparent) {
		// Only one dialog is held in the static fields, so any earlier one is closed first.
		dimissDiaglog();

		LayoutInflater.from(context);

		alertView = setView;
		AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(context);
		mAlertDialog = mAlertDialogBuilder.create();

		// The back key does not close this dialog.
		mAlertDialog.setCancelable(false);

		// The window is configured after show(), since AlertDialog sets up its own layout on show
		// and would replace earlier content.
		mAlertDialog.show();

		// 允许对话框获取焦点并弹出输入法
		mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		Window window = mAlertDialog.getWindow();
		if (isTransparent) {//设置是否透明
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.dimAmount = 0f;//0.0f 没有遮罩
			window.setAttributes(winParams);
		}
		window.setContentView(alertView);

		return alertView;
	}

	/**
	 * 获得Dialog父类视图
	 */
	public static View getParentView() {
		return alertView;
	}

	/**
	 * 获取AlertDialog
	 */
	public static AlertDialog getAlertDialog() {
		return mAlertDialog;
	}

	/**
	 * 设置对话框大小
	 * 
	 * @param width
	 * @param height
	 */
	public static void setDiaglogSize(int width, int height) {
		// Requires createView to have run first; otherwise mAlertDialog is null.
		mAlertDialog.getWindow().setLayout(width, height);
	}

	/**
	 * 对话框消失
	 */
	public static void dimissDiaglog() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog.cancel();
			// the closed dialog and its view hold the activity, so they are let go
			mAlertDialog = null;
			alertView = null;
		}
	}

	/**
	 * 不能点击周围消失
	 */
	public static void cannotClickOutside() {
		// Same precondition: call createView before this.
		mAlertDialog.setCanceledOnTouchOutside(false);
	}

}
