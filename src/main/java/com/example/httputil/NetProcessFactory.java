/*
 * Sends one HTTP request described by a MakeRequestParams and passes the response bytes to a
 * NetFactoryAccessResult. setRequestObject stores the parameters and callback and at once runs
 * processData. processData copies the method and RequestParams and, for a non-empty entry name,
 * resolves the URL through EntryPageName and sends the request asynchronously with xUtils
 * HttpUtils. When debug is set, a successful response is replaced by the bytes of a JSON asset
 * chosen by matching the entry id against EntryPageName's constants. The HttpUtils client is
 * static, so each new instance replaces the client used by all instances.
 */
package com.example.httputil;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * 网络处理请求数据逻辑类 1、设置请求参数 2、获得测试数据 3、获取真实数据 4、返回结果
 */
public class NetProcessFactory {

	public MakeRequestParams makeRequestParams;
	public String dataEntity;
	public String requestURL; // 要从服务器取数据的URL
	public int requestMethod;
	public RequestParams requestParams;

	private static HttpUtils client;
	private static final String BASE_URL = "http://192.168.21.35:8080/";
	public NetFactoryAccessResult accessResult;
	public boolean debug = true;

	public NetProcessFactory() {
		client = new HttpUtils();
		// Sets a timeout of 10000 milliseconds, i.e. 10 seconds.
		client.configTimeout(10000);
	}

	public void setRequestObject(String fileName,
			MakeRequestParams makeRequestParams,
			NetFactoryAccessResult accessResult) {
		this.makeRequestParams = makeRequestParams;
		this.accessResult = accessResult;
		// A null fileName makes getTestData fall back to the matching constant's name; it is
		// stored before processData because the callback reads it later.
		testJsonName = fileName;
		processData();
	}

	private void processData() {
		// The method and params must be copied before sureEntryPageName, which sends the request
		// using them.
		sureRequestMethod();
		sureRequestParams();
		sureEntryPageName();
	}

	private void encryptionForRequestParams() {
	}

	private void sureEntryPageName() {
		String tempEntrypageName = makeRequestParams.entryPageName;
		// An empty entry name sends nothing, so no callback ever fires; a null one passes this
		// test and fails in Integer.parseInt.
		if (!"".equals(tempEntrypageName)) {
			requestURL = getUrl(tempEntrypageName);
			// Any method other than GET or POST falls through and sends nothing.
			switch (requestMethod) {
			case BaseRequestParams.GET:
				client.send(HttpRequest.HttpMethod.GET, requestURL,
						requestParams, new MyRequestCallBack());
				break;
			case BaseRequestParams.POST:
				client.send(HttpRequest.HttpMethod.POST, requestURL,
						requestParams, new MyRequestCallBack());
				break;
			default:
				break;
			}
		}
	}

	private void sureRequestParams() {
		requestParams = makeRequestParams.requestParams;
	}

	private void sureRequestMethod() {
		requestMethod = makeRequestParams.requestMethod;
	}

	/**
	 * 将入口参数转化为int，从EntryPageName中得到请求URL
	 * 
	 * @param entryPageName
	 * @return
	 */
	private String getUrl(String entryPageName) {
		// The entry name must be a decimal id such as "5" (orderDetail); anything else throws
		// NumberFormatException to the caller.
		int entryPageId = Integer.parseInt(entryPageName);
		// Copies this instance's debug flag into the static EntryPageName.debug right before the
		// lookup.
		if (debug) {
			EntryPageName.debug = true;
		} else {
			EntryPageName.debug = false;
		}
		return EntryPageName.getURL(entryPageId);
	}

	String testJsonName = null;

	public byte[] getTestData() {
		EntryPageName entryPageNameInstance = new EntryPageName();
		// 得到Url列表的类成员数组
		Field[] fields = entryPageNameInstance.getClass().getDeclaredFields();
		// Scans every declared field of EntryPageName for an int value equal to the id; fields
		// that are not ints, such as debug, throw IllegalArgumentException from getInt and are
		// skipped. For entry name "1" the field orders matches and "orders.json" is read.
		for (int i = 0; i < fields.length; i++) {
			try {
				// A parse failure is caught per field, so a non-numeric entry name makes the
				// method return null.
				int tempPageNum = Integer
						.parseInt(makeRequestParams.entryPageName);
				if (tempPageNum == fields[i].getInt(entryPageNameInstance)) {
					// 如果没有手动设定json文件名字 则使用默认的入口参数名字，否则用手动的名字
					String entryNameTmp = testJsonName == null ? fields[i]
							.getName() : testJsonName;
					Log.i("getTestData", entryNameTmp);
					return getByteArray(entryNameTmp + ".json");
				}
			} catch (NumberFormatException nfe) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}
		}
		return null;
	}

	/**
	 * Reads the named asset from the activity's assets in 4096-byte chunks and returns the whole
	 * content; any exception is printed and yields null.
	 */
	private byte[] getByteArray(String fileName) {
		byte[] temp = null;
		File file = new File(fileName);
		if (!file.exists()) {
			try {
				AssetManager assets = makeRequestParams.activity.getAssets();
				InputStream is = assets.open(fileName);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				while (true) {
					int read = is.read(buf);
					if (-1 == read)
						break;
					bos.write(buf, 0, read);
				}
				is.close();
				return bos.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
				return temp;
			}
		}
		return temp;
	}

	/**
	 * 服务器数据处理结果回调
	 */
	public class MyRequestCallBack extends RequestCallBack<String> {

		/**
		 * Runs when the asynchronous request completes; accessResult is read at that time, so a
		 * callback set by setNetFactoryAccessResult after sending is still used.
		 */
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			Log.e("MyRequestCallBack",
					"Utils-真正请求数据的类： 请求成功"); 
			if (accessResult != null) {
				//测试用
				if (debug) {
					// The server body is discarded in debug mode; the callback receives null when
					// no matching asset is found.
					accessResult.accessResultSuccess(getTestData());
				} else {
					// getBytes encodes the body with the platform's default charset.
					accessResult.accessResultSuccess(responseInfo.result
							.getBytes());
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Log.e("MyRequestCallBack",
					"Utils-真正请求数据的类： 请求失败"); 
			if (accessResult != null)
				accessResult.accessResultFailed(error, msg);
		}

	}

	public interface NetFactoryAccessResult {
		/**
		 * 成功获取数据
		 * 
		 * @param result
		 */
		public void accessResultSuccess(byte[] result);

		/**
		 * 获取数据失败
		 * 
		 * @param error
		 * @param msg
		 */
		public void accessResultFailed(HttpException error, String msg);
	}

	/**
	 * 设置NetFactory请求结果回调
	 * 
	 * @param accessResultTmp
	 */
	public void setNetFactoryAccessResult(
			NetFactoryAccessResult accessResultTmp) {
		accessResult = accessResultTmp;
	}

	/**
	 * Creates a new BitmapUtils for each call, starts loading url into the view, and returns it to
	 * the caller.
	 */
	public static BitmapUtils loadImageFromNet(Context context, View imageView,
			String url) {
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.display(imageView, url);
		return bitmapUtils;
	}

	/**
	 * 传入requestParams
	 * 
	 * @param requestParams
	 */
	public void setRequestParams(RequestParams requestParams) {
		// Replaced again by sureRequestParams on the next setRequestObject call.
		this.requestParams = requestParams;
	}
}
