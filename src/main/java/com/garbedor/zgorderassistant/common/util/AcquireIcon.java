/*
 * Keeps a local copy of a profile image. getBitmap downloads it off the main thread and checks
 * that it decodes, then writes the raw bytes to a file in app storage. It then records the file
 * path in preferences and posts the bitmap to the ImageView on the main looper. getSDImage reads
 * the image back later through the recorded path. The file name and the preference key are the
 * same constant, Constants.spUserprofile.
 */
package com.garbedor.zgorderassistant.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.example.ConfigUtil;
import com.garbedor.zgorderassistant.constant.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 头像：联网时下载并保存为 "Userprofile"，路径记在偏好 Userprofile 中，断网时读取保存的图片
 */
public class AcquireIcon {

	/**
	 * Loads the image at url on a background thread, shows it in imageView, saves it as
	 * "Userprofile" and records its path in the preference Constants.spUserprofile. Nothing
	 * changes when it cannot be loaded.
	 */
	public static void getBitmap(final ImageView imageView, final String url) {
		// Created on the caller's thread but bound to the main looper, so the post below always
		// runs on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		final File file = getImageFile(imageView.getContext(), Constants.spUserprofile);
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					in.close();
					byte[] data = out.toByteArray();
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// Bytes that do not decode are never saved, so the stored file has always
					// decoded once.
					if (bitmap == null) {
						return;
					}
					FileOutputStream fileOut = new FileOutputStream(file);
					fileOut.write(data);
					fileOut.close();
					// The path is recorded only after the file is written and closed; a failed
					// write throws first and leaves the old preference in place.
					SharedPreferencesUtil.setStringValue(imageView.getContext(), Constants.spXmlName,
							Constants.spUserprofile, file.getPath());
					handler.post(new Runnable() {

						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The image whose path the preference name holds, or null when it holds none (logout clears it).
	 */
	public Bitmap getSDImage(String name) {
		String path = SharedPreferencesUtil.getStringValue(ConfigUtil.context, Constants.spXmlName, name);
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	private static File getImageFile(Context context, String name) {
		// getExternalFilesDir returns null when shared storage is unavailable, and internal app
		// storage is used instead.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return new File(dir, name);
	}
}
