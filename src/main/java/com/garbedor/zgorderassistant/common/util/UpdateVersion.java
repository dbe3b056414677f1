/*
 * Checks a remote JSON descriptor for a newer build, offers the update, then downloads, verifies
 * and launches the installer. The constructor reads the installed version code and, if a network
 * is active, fetches the descriptor on an AsyncTask into the static UpdateInfo fields; a false
 * result from that task opens the update dialog. Accepting starts a worker thread that saves the
 * APK, checks its package name and signatures against the running app, and posts DOWN_APK_OK to
 * the handler, which starts the installer. UpdateInfo must be filled by a successful fetch before
 * the dialog or the download reads it.
 */
package com.garbedor.zgorderassistant.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.order.HomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class UpdateVersion {
	public Activity activity = null;
	private ProgressDialog pd;
	SharedPreferences settings;
	SharedPreferences.Editor localEditor;
	private int appVersionCode;
	private boolean isIgnoreUpdate;
	private long currentTime;
	private File apkSavePath;
	public String updateFilePath = Constants.downLoadVersionPath;
	public boolean canShowDialog = true;
	private PackageInfo packageInfo;
	/**
	 * Values for entry; only mine makes an up-to-date check show the "already latest" popup.
	 */
	public  final static int orderList=0x001;//订单列表
	public  final static int mine=0x002;//我的
	public int entry;

	protected static final int DOWN_APK_OK = 2;
	private static final int TO_MAIN = 4;

	public UpdateVersion(Activity activity, boolean isDownLoadAPK,int entry) {
		this.entry = entry;
		this.activity = activity;
		this.isIgnoreUpdate = isDownLoadAPK;

		// The isNeedDownLoad key in this file is 0 after the user declines an update and 1 (also
		// the default) otherwise.
		settings = activity.getSharedPreferences("isNeedDownLoad_Folder", Context.MODE_PRIVATE);
		localEditor = settings.edit();

		currentTime = System.currentTimeMillis();
		// -- 取当前APP的版本号
		appVersionCode = getVersion();

		// -- 在网络上获取APK更新版本号
		if (isConnected() && canShowDialog) {
			canShowDialog = false;
			new AsyncTask<String, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(String... params) {
					Log.e("UpdateVersion", "获取服务器的更新信息");
					boolean isOk = getRemoteUpdateFile(params[0]);
					// A false result opens the update dialog. Example: installed 5 and server 5
					// gives true with no dialog. Server 6 with a stored 0 gives true, so a
					// declined one-step update stays hidden. Server 7 with a stored 0 resets the
					// key to 1 and gives false. A stored 1 gives false, as does any newer version
					// when isIgnoreUpdate is false. A failed fetch gives true.
					if (isOk) {
						if (appVersionCode >= Integer
								.parseInt(UpdateInfo.versionCode)) {
							if (entry==mine) {
								// doInBackground runs off the UI thread, so the popup is posted to
								// the activity.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										noUpdatePopwindow("当前已是最新版本");
									}
								});
							}
							return true;
						} else {
							if (isIgnoreUpdate) {
								int tempAppCode = settings.getInt(
										"isNeedDownLoad", 1);
								if (tempAppCode == 0) {
									if (Integer.parseInt(UpdateInfo.versionCode)
											- appVersionCode > 1) {// 如果版本号大于一个并且在本地保存不更新应用则直接更新下一个版本
										localEditor.putInt(
												"isNeedDownLoad", 1);
										localEditor.commit();
										return false;
									} else {
										return true;
									}
								}
								if (tempAppCode == 0) {
									return true;
								}
								if (tempAppCode == 1) {
									return false;
								}
								return true;
							} else {
								return false;
							}
						}
					}
					return true;
				}

				@Override
				protected void onPostExecute(Boolean flag) {
					// 需要升级时显示更新对话框
					canShowDialog = true;
					if (!flag) {
						showUpdateDialog();
					}
				}

			}.execute(updateFilePath);
		}
	}
	/**
	 * Shows a short centered message that closes itself after 1500 ms.
	 */
	private void  noUpdatePopwindow(String text){
		CenterAlertViewUtil.createView(activity,R.layout.item_popupwindow_simple,true);
		CenterAlertViewUtil.setDiaglogSize(activity.getResources().getDimensionPixelOffset(R.dimen.x470),
				activity.getResources().getDimensionPixelOffset(R.dimen.y112));
		TextView tvPop =(TextView) CenterAlertViewUtil.getParentView().findViewById(R.id.tvPopContent);
		tvPop.setText(text);
		// Clears every pending message and callback on the shared handler, so an earlier popup's
		// dismiss timer cannot close this one early.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CenterAlertViewUtil.dimissDiaglog();
			}
		},1500);
	}

	// 安装apk
	protected void installApk() {
		Intent intent = new Intent();
		
		 // 执行动作  
	    intent.setAction(Intent.ACTION_VIEW);  
	    // 执行的数据类型  
	    intent.setDataAndType(Uri.fromFile(apkSavePath), "application/vnd.android.package-archive");  
	    activity.startActivity(intent);  
	    activity.finish();

	}

	// -- 更新对话框
	public void showUpdateDialog() {
		// Fills the dialog from UpdateInfo.title and UpdateInfo.message, so a successful
		// getRemoteUpdateFile must come first.
		CenterAlertViewUtil.createView(activity,R.layout.item_alert_update,false);
		CenterAlertViewUtil.setDiaglogSize(activity.getResources().getDimensionPixelOffset(R.dimen.x542),ViewGroup.LayoutParams.WRAP_CONTENT);
		View parentView = CenterAlertViewUtil.getParentView();

		// -- 获取content
		TextView tvTitle = (TextView) parentView.findViewById(R.id.tvTitle);
		tvTitle.setText(UpdateInfo.title);

		TextView tvNewAndroidCode = (TextView) parentView.findViewById(R.id.tvNewServerCode);
		tvNewAndroidCode.setText(UpdateInfo.message);

		TextView tvUpdateYes = (TextView) parentView.findViewById(R.id.tvUpdateYes);
		TextView tvUpdateNo = (TextView) parentView.findViewById(R.id.tvUpdateNo);

		tvUpdateYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pd must exist before getRemoteApk starts, because the download thread sets its
				// maximum and advances it.
				pd = new ProgressDialog(activity);
				pd.setCancelable(true);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.show();
				getRemoteApk();
				CenterAlertViewUtil.dimissDiaglog();
				MobUtil.MobStatistics(activity,0,"click_updateApp_comfirm ",0);
			}
		});
		tvUpdateNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores 0 so the next check with isIgnoreUpdate true skips an update that is only
				// one version ahead.
				localEditor.putInt("isNeedDownLoad", 0);
				localEditor.commit();
				CenterAlertViewUtil.dimissDiaglog();
				MobUtil.MobStatistics(activity,0,"click_updateApp_cancel ",0);
			}
		});
	}

	// 判断网络是否已连接
	private boolean isConnected() {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager conn = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo info = conn.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network.
		if (info == null) {
			return false;
		}
		return info.isConnected();
	}

	// -- 下载服务器端APK更新
	/**
	 * 从指定路径下载APK并保存在指定目录
	 */
	protected void getRemoteApk() {
		new Thread() {
			@Override
			public void run() {
				InputStream inputStream = null;
				FileOutputStream fos = null;
				String path = UpdateInfo.apkUrl;
				// The file name is the last URL path segment; for example, ".../app-2.apk" is
				// saved as "app-2.apk" in the app's external files directory.
				int index = path.lastIndexOf("/");
				String name = path.substring(index + 1);
				// 这里是将apk下载到某个固定目录，你也可以选择不同的路径，只要保证安装时能找到这里就行
				apkSavePath = new File(activity.getExternalFilesDir(null),
						name);
				try {
					// 建立HttpURLConnection连接
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(6000);
					conn.setReadTimeout(6000);
					conn.connect();
					// Only status 200 starts a download; other codes end as a failed update.
					if (conn.getResponseCode() == 200) {
						inputStream = conn.getInputStream();
						// 设置文件的总大小
							pd.setMax(conn.getContentLength());
						fos = new FileOutputStream(apkSavePath);
						byte[] b = new byte[1024];
						int len = -1;
						while ((len = inputStream.read(b)) != -1) {
							fos.write(b, 0, len);
							// 每次更新进度条
								pd.incrementProgressBy(len);
						}
						// The stream is closed before the signature check so that the archive is
						// complete. Setting fos to null keeps finally from closing it twice.
						fos.close();
						fos = null;
						if (!hasSameSignature(apkSavePath)) {
							apkSavePath.delete();
							// Throwing sends a mismatch down the same path as a network error: the
							// file is deleted, pd is dismissed and the failure popup is shown.
							throw new IOException("APK signature mismatch");
						}
						// 下载完成
							pd.dismiss();
						handler.sendEmptyMessage(DOWN_APK_OK);
					} else {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
				} catch (Exception e) {
					if (pd != null) {
						pd.dismiss();
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							noUpdatePopwindow("升级失败");
						}
					});
					e.printStackTrace();
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
						if (fos != null) {
							fos.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, has the running
	 * app's package name, and has a signature array equal in order and content to the installed
	 * one. Any other case returns false.
	 */
	private boolean hasSameSignature(File apk) {
		PackageManager manager = activity.getPackageManager();
		PackageInfo archive = manager.getPackageArchiveInfo(apk.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !activity.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = manager.getPackageInfo(
					activity.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Created as a field initializer, so it exists before the constructor body runs. The
	 * no-argument Handler binds to the looper of the constructing thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_APK_OK:
				installApk();
				break;
			case TO_MAIN:
				activity.finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Only resolves an explicit intent for HomeActivity through the package manager; it starts no
	 * activity.
	 */
	public class installRunnable implements Runnable {
		@Override
		public void run() {
			Intent i = new Intent();
			i.setClassName(activity.getPackageName(),
					HomeActivity.class.getName());
			activity.getPackageManager().resolveActivity(i, 0);
		}
	}

	// 判断服务器是否需要更新

	private boolean getRemoteUpdateFile(String path) {
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		ByteArrayOutputStream bao = null;
		try {
			// 建立HttpURLlConnection连接
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(5000);
			conn.connect();
			// Returns true only for status 200 with all four string keys present. A missing key
			// throws, returns false and leaves any fields already assigned with their new values.
			if (conn.getResponseCode() == 200) {
				inputStream = conn.getInputStream();
				bao = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int len = -1;
				while ((len = inputStream.read(b)) != -1) {
					bao.write(b, 0, len);
				}
				// Decodes the body with the platform default charset.
				String content = bao.toString();
				JSONObject JOUpdateInfo = new JSONObject(content);
				UpdateInfo.versionCode = JOUpdateInfo.getString("versionCode");
				Log.e("UpdateVersion", "version:" + UpdateInfo.versionCode);
				UpdateInfo.apkUrl = JOUpdateInfo.getString("url");
				UpdateInfo.title = JOUpdateInfo.getString("title");
				UpdateInfo.message = JOUpdateInfo.getString("message");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null) {
					conn.disconnect();
				}
				if (bao != null) {
					bao.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 自创建起满两秒后结束当前Activity
	 * 
	 */
	private void toMain() {
		long total = 2000;
		// Delays finishing until two seconds after construction. For example, 500 ms after
		// construction the delay is 1500 ms; 2300 ms after, it is -300 and is clamped to 0.
		long duration = total - (System.currentTimeMillis() - currentTime);
		if (duration < 0) {
			handler.sendEmptyMessageDelayed(TO_MAIN, 0);
		} else {
			handler.sendEmptyMessageDelayed(TO_MAIN, duration);
		}
	}

	/**
	 * 从应用配置文件AndroidMainfest.xml得到当前应用的版本号
	 * 
	 */
	private int getVersion() {
		// Falls back to 1 if the lookup fails; this also caches packageInfo as a side effect.
		int versionCode = 1;// 初始化错误的时候，使用1，这样保证versionCode不会出错
		PackageManager manager = activity.getPackageManager();
		try {
			packageInfo = manager.getPackageInfo(activity.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			// 捕获不到包名时，才会报异常。所以这里只打印。不予处理
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 读取升级服务器信息
	 * 
	 */
	public static class UpdateInfo {
		public static String versionCode;
		public static String apkUrl;
		public static String title;
		public static String message;

	}

}
