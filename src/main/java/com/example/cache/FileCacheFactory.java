/*
 * Keeps JSON text per page in two places: saveJson stores it in an in-memory map with its save
 * time and also writes it to a file in the app cache directory named after the page. Readers first
 * call a state method, which returns {exists, fresh}, then read the matching source.
 * getJsonStringFromMemory takes no page; it returns whatever the last getJsonStringStateFromMemory
 * call found, so it must follow that call for the same page. Freshness compares the clock with the
 * save time in memory, or with the file's last-modified time on disk.
 */
package com.example.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * JSON response cache keyed by entry page, in memory and in a file. Expiry times are in seconds.
 */
public class FileCacheFactory {
	/**
	 * isFresh multiplies by 1000L, so 60 accepts a memory entry saved at most 60000 ms ago, and
	 * the file limit of 600 accepts 600000 ms.
	 */
	public int memoryCacheOutOfDate = 60;
	public int sdcardCacheOutOfDate = 60 * 10;
	private Context context;
	/**
	 * saveJson always writes memoryJson and memoryTime together, so a page present in one has a
	 * time in the other.
	 */
	private HashMap<String, String> memoryJson = new HashMap<String, String>();
	private HashMap<String, Long> memoryTime = new HashMap<String, Long>();
	/**
	 * The entry found by the last memory state query.
	 */
	private String foundJson;

	public FileCacheFactory(Context context) {
		this.context = context;
	}

	/**
	 * @return [0] an entry exists, [1] it is still within memoryCacheOutOfDate
	 */
	public boolean[] getJsonStringStateFromMemory(String page) {
		foundJson = memoryJson.get(page);
		// The && means memoryTime.get is unboxed only for a page that has JSON, which saveJson
		// gave a time.
		return new boolean[] { foundJson != null,
				foundJson != null && isFresh(memoryTime.get(page), memoryCacheOutOfDate) };
	}

	public String getJsonStringFromMemory() {
		return foundJson;
	}

	/**
	 * @return [0] a file exists, [1] it is still within sdcardCacheOutOfDate
	 */
	public boolean[] getJsonStringStateFromSdcard(String page) {
		File file = getCacheFile(page);
		return new boolean[] { file.exists(),
				file.exists() && isFresh(file.lastModified(), sdcardCacheOutOfDate) };
	}

	public String getJsonStringFromSdcard(String page) {
		File file = getCacheFile(page);
		// The buffer is sized from the file length and filled by repeated reads, because one read
		// may return fewer bytes than asked.
		byte[] data = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			int read = 0;
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			in.close();
			return new String(data, Charset.forName("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void saveJson(String page, String json) {
		memoryJson.put(page, json);
		memoryTime.put(page, System.currentTimeMillis());
		try {
			FileOutputStream out = new FileOutputStream(getCacheFile(page));
			out.write(json.getBytes(Charset.forName("UTF-8")));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean isFresh(long savedTime, int seconds) {
		// The bound is inclusive: with seconds = 600, an entry 600000 ms old is fresh and one
		// 600001 ms old is not.
		return System.currentTimeMillis() - savedTime <= seconds * 1000L;
	}

	private File getCacheFile(String page) {
		return new File(context.getCacheDir(), "json_" + page);
	}
}
