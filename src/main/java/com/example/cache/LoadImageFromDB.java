/*
 * Loads images for ImageViews from local file paths, checking an in-memory LRU cache first.
 * setImage tags the view with the url and shows a cached bitmap at once; on a miss, if external
 * storage is mounted, it starts an AsyncTask. The task decodes the file downsampled to the
 * requested bounds, optionally re-encodes it as JPEG, stores it in the cache, and on the UI thread
 * checks the view's tag again before setting it. Running tasks are held in asyncTashList so
 * endAllAsyncTask can cancel them.
 */
package com.example.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LoadImageFromDB {

	public ImageView tempImageView;
	private CompressImage compressImage = null;
	private String LOCAL_CATCH_DIR = "ImageCacheFactoryCache/";
	/**
	 * Both stay -1 until setDefaultImage or setErrorImage assigns a resource id.
	 */
	private int defaultBitmap = -1, errorBitmap = -1;
	// 是否开启对图片文件大小的压缩 默认是不开启。
	public boolean startCompressMass = false;
	/**
	 * Added in getImageFromSdcard, removed in onCancelled and onPostExecute; AsyncTask runs both
	 * callbacks on the UI thread.
	 */
	public List<AsyncTask<Void, Void, Bitmap>> asyncTashList = new ArrayList<AsyncTask<Void, Void, Bitmap>>();
	public LoadBitmapFromCache lruCache;
	// JPEG 质量压缩时使用的质量值
	private int compressMassSize = 30;
	private int bitmapBeforeSize;
	private int bitmapAfterSize;

	public LoadImageFromDB() {
		compressImage = new CompressImage();
		lruCache = new LoadBitmapFromCache();
	}

	/**
	 * 设置图片
	 * 
	 * @param compressWidth
	 *            压缩时的最大宽度
	 * @param compressheight
	 *            压缩时的最大高度
	 */
	public void setImage(ImageView imageView, String url, int compressWidth, int compressheight) {
		// The tag is set before any lookup so a task started by an earlier call for this view can
		// see that the view now wants a different url.
		imageView.setTag(url);
		// 首先从内存缓存的lrucache中取图片
		Bitmap bitmap = getImageFromLruCache(url);
		// A cache hit is set synchronously; a miss with storage not mounted leaves the view
		// showing whatever it had.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// 在本地查找图片是否存在
			if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				getImageFromSdcard(url, imageView, compressWidth, compressheight);
			}
		}
	}

	/**
	 * 设置等待时的图片
	 */
	public void setDefaultImage(int defaultImage) {
		this.defaultBitmap = defaultImage;
	}

	/**
	 * 设置读取错误后的提示图片
	 */
	public void setErrorImage(int errorImage) {
		this.errorBitmap = errorImage;
	}

	public int getCompressBefore() {
		return bitmapBeforeSize;
	}

	public int getCompressAfter() {
		return bitmapAfterSize;
	}

	/**
	 * 修改保存的cache的文件名。
	 */
	public void setCacheDir(String path) {
		LOCAL_CATCH_DIR = path;
	}

	private void getImageFromSdcard(final String url, final ImageView imageView, final int compressWidth,
			final int compressheight) {
		AsyncTask<Void, Void, Bitmap> tempAsync = new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// The tag is checked before decoding: if the view has been given another url, the
				// task returns null and no file is read.
				String tagUrl = imageView.getTag().toString();
				Bitmap bitmap = null;
				if (url != tagUrl) {
					return bitmap;
				}
				// Any exception is printed and the null bitmap returned, so onPostExecute sets
				// nothing on the view.
				try {
					bitmap = getImageFromLocal(url, compressWidth, compressheight);
					if (bitmap != null) {
						// Caching here, before returning, lets a later setImage for the same url
						// hit memory without a new task.
						lruCache.addBitmapToMemoryCache(url, bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onCancelled(Bitmap bitmap) {
				asyncTashList.remove(this);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// a finished task is no longer kept, nor the view it holds
				asyncTashList.remove(this);
				// The tag is checked again on the UI thread because the view may have been rebound
				// while decoding ran.
				String tagUrl = imageView.getTag().toString();
				if (url == tagUrl) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
						// Size in KB of the last bitmap shown; for example a 400x300 ARGB_8888
						// bitmap has 1600 row bytes, so 1600 * 300 / 1024 = 468.
						bitmapAfterSize = bitmap.getRowBytes() * bitmap.getHeight() / 1024;
					}
				}
			}
		}.execute();
		// Tasks are kept until they end, so endAllAsyncTask can cancel them.
		asyncTashList.add(tempAsync);
	}

	/**
	 * Sends a GET request with 10-second connect and read timeouts; any response other than 200
	 * yields null, as does a body BitmapFactory cannot decode.
	 */
	private Bitmap getBitmapFromNet(String imageUrl) throws Exception {
		Bitmap bitmap = null;
		URL url = new URL(imageUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		conn.setDoInput(true);
		conn.connect();
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream inputStream = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
		}
		return bitmap;
	}

	/**
	 * The url is a filesystem path; a missing file returns null, otherwise the bitmap is
	 * downsampled, then quality-compressed if startCompressMass is set.
	 */
	public Bitmap getImageFromLocal(String url, int compressWidth, int compressheight) {
		Bitmap bitmap = null;
		File file = new File(url);
		if (!file.exists()) {
			return bitmap;
		}
		bitmap = compressImage.compressWidthAndHeight(url, compressWidth, compressheight);
		if (startCompressMass) {
			bitmap = compressImage.compressMass(bitmap);
		}
		return bitmap;
	}

	private Bitmap getImageFromLruCache(String url) {
		return lruCache.getBitmapFromMemCache(url);
	}

	/**
	 * cancel(true) may interrupt a running task; entries are not cleared here but removed by each
	 * task's own onCancelled.
	 */
	public void endAllAsyncTask() {
		for (int i = 0; i < asyncTashList.size(); i++) {
			if (asyncTashList.get(i) != null && asyncTashList.get(i).getStatus() != AsyncTask.Status.FINISHED) {
				asyncTashList.get(i).cancel(true);
			}
		}
	}

	public class CompressImage {
		public Bitmap compressWidthAndHeight(String path, int reqWidth, int reqHeight) {
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only outWidth and outHeight, allocating no pixels, so the
			// sample size can be chosen before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		}

		/**
		 * Quality compression keeps the pixel dimensions; it re-encodes as JPEG at
		 * compressMassSize and decodes the result into a new bitmap.
		 */
		public Bitmap compressMass(Bitmap bitmap) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 质量压缩方法，把压缩后的数据存放到baos中
			bitmap.compress(Bitmap.CompressFormat.JPEG, compressMassSize, baos);
			// 把压缩后的baos解析成bitmap
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
			return BitmapFactory.decodeStream(isBm, null, null);
		}

		/**
		 * 计算压缩比例。
		 */
		public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
			// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;
			Log.e("Test", "height==" + height);
			Log.e("Test", "width==" + width);
			Log.e("Test", "reqHeight==" + reqHeight);
			Log.e("Test", "reqWidth==" + reqWidth);

			// Example: a 2000x1500 image with reqWidth 480 and reqHeight 800 gives heightRatio
			// round(1.875 + 0.3) = 2 and widthRatio round(4.167 + 0.3) = 4, so inSampleSize is 2.
			// With the +0.3, any ratio of 1.2 or more rounds to at least 2.
			if (height > reqHeight || width > reqWidth) {

				// Calculate ratios of height and width to requested height and
				// width
				final int heightRatio = Math.round((float) height / (float) reqHeight + 0.3f);
				final int widthRatio = Math.round((float) width / (float) reqWidth + 0.3f);

				// Choose the smallest ratio as inSampleSize value
				inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			}
			return inSampleSize;
		}
	}

	/**
	 * The cache capacity and each entry are counted in KB; a 64 MB heap gives 65536 / 8 = 8192 KB
	 * of cache.
	 */
	public class LoadBitmapFromCache {
		private LruCache<String, Bitmap> mMemoryCache;

		public LoadBitmapFromCache() {
			// 获取应用程序最大可用内存
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			// 设置图片缓存大小为程序最大可用内存的1/8
			int cacheSize = maxMemory / 8;
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

				// Must use the same KB unit as cacheSize, or eviction would trigger at the wrong
				// total.
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// 必须重写此方法，来测量Bitmap的大小
					return bitmap.getByteCount() / 1024;
				}
			};
		}

		public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
			// The first bitmap stored for a key wins; later bitmaps for the same key are dropped,
			// not replaced.
			if (getBitmapFromMemCache(key) == null) {
				mMemoryCache.put(key, bitmap);
			}
		}

		public Bitmap getBitmapFromMemCache(String key) {
			return mMemoryCache.get(key);
		}
	}

}
