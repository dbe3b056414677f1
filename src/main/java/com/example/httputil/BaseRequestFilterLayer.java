/*
 * Runs one HTTP request for an Android screen and returns its result to a listener as a typed
 * object. sendRequest chooses among cached data, a network call through NetProcessFactory, and the
 * no-network path. Replies come back through MyNetFactoryAccessResult, which checks for a server
 * error, decrypts, optionally caches and parses the JSON with Gson. The target class is read from
 * the listener's generic type argument, and onSuccess is then called by reflection. Loading,
 * failure and no-network layouts are shown through the activity kept in makeRequestParams, and
 * subclasses change behaviour by overriding the empty hook methods.
 */
package com.example.httputil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.BaseParentActivity;
import com.example.ConfigUtil;
import com.example.R;
import com.example.cache.FileCacheFactory;
import com.example.exception.CodeTypeHandler;
import com.example.exception.CodeTypeObject;
import com.example.requestbean.BaseRequestBean;
import com.example.responsejavabean.RequestError;
import com.example.rsa.Base64Utils;
import com.example.rsa.MainActivity;
import com.example.rsa.RSAUtils;
import com.example.testexception.TypeCode;
import com.example.utils.CustomToast;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.test.aesforandroid.AES;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.apache.http.entity.StringEntity;

public abstract class BaseRequestFilterLayer {
	public static final String UTF_8 = "UTF-8";
	public static final String GBK = "GBK";
	public static final String GB2312 = "GB2312";
	public static final String UTF_16 = "UTF-16";
	public static final String UTF_16BE = "UTF-16BE";
	public static final String UTF_16LE = "UTF-16LE";
	public static final String US_ASCII = "US-ASCII";
	public static final String ISO_8859_1 = "ISO-8859-1";

	/**
	 * Values stored in failedType and passed to onFailed, so the listener can tell no network, a
	 * failed connection, a server error code and the 2002 session error apart.
	 */
	public static final int no_net_failed = 1;
	public static final int request_connect_failed = 2;
	public static final int serverOther_response_failed = 3;
	public static final int server2002_response_failed = 4;
	
	/**
	 * Selectors compared against requestEncryptMethod and responseDecryptMethod; both default to
	 * AES.
	 */
	public static final int RSA=1;
	public static final int AES=0;

	/**
	 * Public switches that callers set before sendRequest; each one controls which overlay layout
	 * is shown or which cache path is tried.
	 */
	public boolean isNeedNoNetLayout = true;
	public boolean isNeedRequestFailedLayout=false;
	public boolean isNeedLoaddingLayout=true;
	public boolean isRepeat = false;
	/**
	 * When online and true, cached data is tried before the network; haveNet_hasRepired then
	 * requires the cached copy to be within its cache time.
	 */
	public boolean haveNetFromCache=false;
	public boolean haveNet_hasRepired=true;
	/**
	 * The same pair for the offline case; with noNet_NoOutOfDate false, even an expired copy is
	 * delivered rather than a no-network failure.
	 */
	public boolean noNetFromCache=false;
	public boolean noNet_NoOutOfDate=true;
	/**
	 * Copied into the shared FileCacheFactory on every cache lookup, so the most recent filter to
	 * look up data sets the memory expiry for all of them.
	 */
	public int memoryCacheOutOfDate=60;
	public int failedType;
	public boolean isResponseError;
	public RequestError requestError;
	public ViewGroup errorRootView;
	public boolean requestDone;
	public boolean openDataBaseCache = false;
	public final String DATABASECACHEKEY = "dataBaseCacheKey";
	/**
	 * Seconds; getCacheDataFromDataBase multiplies it by 1000 to compare with millisecond
	 * timestamps, so the default 600 means ten minutes.
	 */
	public int dataBaseCacheTime = 60 * 10;
	/**
	 * Handed to the factory as sdcardCacheOutOfDate just before the sdcard state is read.
	 */
	public int sdcardCacheTime = 60 * 10;
	public String noOutOfDateCacheData;
	/**
	 * Charset used both to decode response bytes into JSON and to encode the request body.
	 */
	public String charsetString = UTF_8;
	public boolean openRequestDataCache = false;
	public boolean getFromCache = false;
	public final String DB_CACHETIME = "cacheTime";
	public boolean hasRepired = true;
	public boolean needMerge = false;
	public boolean needSdcardCache = true;
	public boolean realTimePage = false;

	public int dbLatestID = -1;
	public boolean requestOk = false;
	public int codeType = 1;
	public boolean overideLayoutMatchParent=false;
	public CustomToast customToast;
	public boolean isTransparence=false;
	public FileCacheFactory fileCacheFactory;
	/**
	 * When true, the "paras" object of each request is encrypted and each successful response is
	 * decrypted before parsing.
	 */
	public boolean isNeedEncrypt=true;
	public int requestEncryptMethod=AES;
	public int responseDecryptMethod=AES;
	public int toastShowTime=3000;
	public Dialog dialog;
	public Context context;
	private String genericsString;
	private String completeClassName;
	public AccessResultFromFilter<?> accessResultFromFilter;
	SharedPreferences.Editor localEditor;
	SharedPreferences settings;
	public static String tokenId;
	public String testJsonName=null;
	/**
	 * Created on the thread that builds the filter, so the toast-dismiss runnables run on that
	 * thread's looper.
	 */
	Handler mHandler=new Handler();

	/**
	 * Holds the activity, the entryPageName used as the cache key, and the RequestParams that
	 * upLoaddingJson builds.
	 */
	public MakeRequestParams makeRequestParams = new MakeRequestParams();
	private int returnType;

	/**
	 * setContext is called before makeRequestParams.activity is read for the preferences, and the
	 * token preferences and editor are opened once here for later saveTokenId and getTokenId
	 * calls.
	 */
	public BaseRequestFilterLayer(BaseParentActivity context) {
		super();
		this.makeRequestParams.setContext(context);
		settings = makeRequestParams.activity.getSharedPreferences(
				"TokenId_Folder", Context.MODE_PRIVATE);
		localEditor = settings.edit();
	}

	private NetProcessFactory netProcessFactory = new NetProcessFactory();

	/**
	 * Entry point. The listener is stored in a field because reply callbacks, cache hits and
	 * errorRefresh all deliver to it later. Its generic argument is read first, since every parse
	 * needs completeClassName.
	 */
	public <T> void sendRequest(
			final AccessResultFromFilter<T> accessResultFromFilter) {
		this.accessResultFromFilter = accessResultFromFilter;
		String[] classNames = getGenericsName(accessResultFromFilter);
		completeClassName = classNames[0];
		genericsString = classNames[1];
		// Online: a cache hit ends the call; otherwise the loading layout is shown and the network
		// request starts.
		if (ConfigUtil.netScanner.canConnectedNet) {
			if (haveNetFromCache) {
				boolean isGetData = getDataFromCache(haveNet_hasRepired);
				if (isGetData) {
					return;
				}
			}

			if (isNeedLoaddingLayout) {
				int codeType = getLoaddingCodeType();
				addOverideLayoutToBaseActivity(codeType,null,null);
			}
			clearDataFromCache();
			
			// The reply arrives asynchronously in MyNetFactoryAccessResult, which is built with
			// the current errorRootView and codeType.
			netProcessFactory.setRequestObject(testJsonName,makeRequestParams, new MyNetFactoryAccessResult(
					errorRootView, codeType,this));
		} else {
			// Offline: a cache hit (expired copies allowed when noNet_NoOutOfDate is false) counts
			// as success and nothing else happens.
			if (noNetFromCache) {
				boolean isGetData = getDataFromCache(noNet_NoOutOfDate);
				if (isGetData) {
					return;
				}
			}
			// isRepeat is set by errorRefresh. On a retry the loading layout is shown briefly so
			// the user sees the retry happen before it fails again.
			if (isRepeat) {
				failedType = no_net_failed;
				if (isNeedLoaddingLayout) {
					int codeType = getLoaddingCodeType();
					addOverideLayoutToBaseActivity(codeType,null,null);
					Handler handler = new Handler();
					// After 1500 ms the failure layout (if enabled) replaces the loading one, the
					// listener gets onFailed with no_net_failed, and the loading view registered
					// under this filter's class name is removed.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(isNeedRequestFailedLayout){
								int resultFailed = getRequestFailedCodeType();
								addOverideLayoutToBaseActivity(resultFailed,null,null);
							}
							BaseRequestFilterLayer.this.accessResultFromFilter.onFailed(null, null,failedType);
							BaseParentActivity.OverideParams errorParams = makeRequestParams.activity.filterRootView_errorView
									.get(BaseRequestFilterLayer.this.getClass()
											.getName());
							if(errorParams != null){
								 errorParams.rootView.removeView(errorParams.loadingView);
							}
						}
					}, 1500);
					return;
				}
				
			}
			// First attempt without a network: show the no-network layout and report failure at
			// once.
			if (isNeedNoNetLayout) {
				int codeType = getNoNetCodeType();
				addOverideLayoutToBaseActivity(codeType,null,null);
			}
			accessResultFromFilter.onFailed(null, null,failedType);
		}
	}

	private void clearDataFromCache() {
		fileCacheFactory = ConfigUtil.fileCacheFactory;
		fileCacheFactory.memoryCacheOutOfDate = memoryCacheOutOfDate;
		boolean[] jsonMemoryState = fileCacheFactory
				.getJsonStringStateFromMemory(makeRequestParams.entryPageName);
		if (jsonMemoryState[0]) {
			String tempData = fileCacheFactory.getJsonStringFromMemory();
			Log.i("baserequest",tempData.length()+"");
		}
	}

	/**
	 * Delivers cached data (memory, database, then sdcard) to the listener.
	 * 
	 * @param hasRepired
	 *            whether the cached data must still be within its cache time
	 * @return true if cached data was delivered
	 */
	private boolean getDataFromCache(boolean hasRepired) {
		// Order of lookup: memory, then the database hook, then the sdcard file. The first source
		// that supplies data ends the search.
		boolean hasData = true;
		fileCacheFactory = ConfigUtil.fileCacheFactory;
		fileCacheFactory.memoryCacheOutOfDate = memoryCacheOutOfDate;
		boolean[] jsonMemoryState = fileCacheFactory
				.getJsonStringStateFromMemory(makeRequestParams.entryPageName);
		// In the memory state, index 0 says an entry exists and index 1 is only checked when the
		// data must still be within its cache time.
		if (jsonMemoryState[0]) {
			if (!hasRepired) {
				String tempData = fileCacheFactory.getJsonStringFromMemory();
				callUIOnsuccessMethod(bytesToJavaBeanObject(tempData.getBytes(),
						completeClassName));
				return hasData;
			} else {
				if (jsonMemoryState[1]) {
					String tempData = fileCacheFactory.getJsonStringFromMemory();
					callUIOnsuccessMethod(bytesToJavaBeanObject(tempData.getBytes(),
							completeClassName));
					return hasData;
				}
			}
		}
		// A database hit is delivered inside getCacheDataFromDataBase, so the sdcard is consulted
		// only when it reports no data.
		boolean cacheDataFromDataBase = getCacheDataFromDataBase(hasRepired);
		if (!cacheDataFromDataBase) {
			// With hasRepired true, an sdcard copy older than sdcardCacheTime gives false, so
			// sendRequest goes on to the network.
			fileCacheFactory.sdcardCacheOutOfDate = sdcardCacheTime;
			boolean[] jsonSdcardState = fileCacheFactory
					.getJsonStringStateFromSdcard(makeRequestParams.entryPageName);
			if (jsonSdcardState[0]) {
				if (hasRepired) {
					if (jsonSdcardState[1]) {
						String tempData = fileCacheFactory.getJsonStringFromSdcard(makeRequestParams.entryPageName);
						callUIOnsuccessMethod(bytesToJavaBeanObject(tempData.getBytes(),
								completeClassName));
					} else {
						hasData = false;
					}
				} else {
					String tempData = fileCacheFactory.getJsonStringFromSdcard(makeRequestParams.entryPageName);
					callUIOnsuccessMethod(bytesToJavaBeanObject(tempData.getBytes(),
							completeClassName));
				}
			} else {
				hasData = false;
			}
		}
		return hasData;
	}

	/**
	 * Loads cached text regardless of age into noOutOfDateCacheData without delivering it, except
	 * on the database path, which delivers directly. fileCacheFactory is only assigned in
	 * getDataFromCache and clearDataFromCache, so one of them must have run first.
	 */
	private boolean getCacheNoExpireTime() {
		boolean hasData = true;
		boolean queryDataFromMemoryCache = queryDataFromMemoryCache(makeRequestParams.entryPageName);
		if (queryDataFromMemoryCache) {
			return hasData;
		} else {
			boolean cacheDataFromDataBase = getCacheDataFromDataBase(false);
			if (!cacheDataFromDataBase) {
				boolean[] jsonSdcardState = fileCacheFactory
						.getJsonStringStateFromSdcard(makeRequestParams.entryPageName);
				if (jsonSdcardState[0]) {
					noOutOfDateCacheData = fileCacheFactory.getJsonStringFromSdcard(makeRequestParams.entryPageName);
				} else {
					hasData = false;
				}
			}
		}
		return hasData;
	}

	private boolean haveNetRun() {
		return true;
	}

	/**
	 * Enabled only by openDataBaseCache. The freshness stamp is the millisecond time that
	 * accessResultSuccess writes under entryPageName, and 0 means nothing was saved.
	 */
	private boolean getCacheDataFromDataBase(boolean noCacheTime) {
		boolean hasData = false;
		if (openDataBaseCache) {
			SharedPreferences localSP = makeRequestParams.activity.getSharedPreferences(
					DATABASECACHEKEY, Context.MODE_PRIVATE);
			long cache = localSP.getLong(makeRequestParams.entryPageName, 0);
			if (noCacheTime) {
				long currentTimeMillis = System.currentTimeMillis();

				// Example: saved at 1,000,000 ms, now 1,500,000 ms, dataBaseCacheTime 600 gives
				// 500,000 <= 600,000, so the data is delivered. With no stamp the difference is
				// the whole clock value and the check fails.
				if (currentTimeMillis - cache <= dataBaseCacheTime * 1000L) {
					callExternalFunction(readFromDataBase(), completeClassName,
							accessResultFromFilter);
					hasData = true;
				}
			} else {
				// When age does not matter, any stored stamp is enough. The result comes from the
				// readFromDataBase hook, which is null unless overridden.
				if (cache > 0) {
					callExternalFunction(readFromDataBase(), completeClassName,
							accessResultFromFilter);
					hasData = true;
				}
			}

		}
		return hasData;
	}

	/**
	 * A null result or a RequestError reaches the listener as onSuccess(null). Only a real bean
	 * clears isRepeat and passes through the getResultSuccess hook first.
	 */
	public void callUIOnsuccessMethod(Object object) {
		if (object == null) {
			callExternalFunction(null, completeClassName,
					accessResultFromFilter);
		} else {
			try {
				if (object instanceof RequestError) {
					callExternalFunction(null, completeClassName,
							accessResultFromFilter);
				} else {
					isRepeat = false;
					getResultSuccess(object);
					callExternalFunction(object, completeClassName,
							accessResultFromFilter);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lets subclass or outside code push an already built result through the same hook and
	 * reflective delivery as a network reply.
	 */
	public void callOnsusscessAtExternal(Object obj) {
		getResultSuccess(obj);
		callExternalFunction(obj, completeClassName, accessResultFromFilter);
	}

	/**
	 * Receives NetProcessFactory's result and calls back into the enclosing filter's fields and
	 * listener.
	 */
	public class MyNetFactoryAccessResult implements
			NetProcessFactory.NetFactoryAccessResult {
		ViewGroup rootView;
		int errorType;
		BaseRequestFilterLayer filter;

		public MyNetFactoryAccessResult(ViewGroup rootView, int errorType,BaseRequestFilterLayer filter) {
			this.rootView = rootView;
			this.errorType = errorType;
			this.filter = filter;
		}

		@Override
		public void accessResultSuccess(byte[] data) {
			Log.e("accessResultSuccess", "\u57fa\u672c\u8bf7\u6c42\u8fc7\u6ee4\u5c42\uff1a\u8bf7\u6c42\u7f51\u7edc\u8fde\u63a5\u6210\u529f");
			isResponseError = false;
			requestDone = true;
			byte[] bs = data;
			// The raw reply is first parsed as RequestError, before any decryption, so error
			// replies are recognised in the form they arrive.
			String tempCompleteClassName = RequestError.class
					.getName();
			Object beanObject = bytesToJavaBeanObject(bs,
					tempCompleteClassName);
			if (beanObject != null) {
				if (beanObject instanceof RequestError) {
					requestError = (RequestError) beanObject;
					// Only a non-null errCode marks an error. Otherwise the same bytes continue as
					// a normal reply.
					if (requestError.errCode != null) {
						isResponseError = true;
						int err = Integer.parseInt(requestError.errCode);
						switch (err) {
						case 2002:
							// session no longer valid: send the user back to the login screen
							failedType = server2002_response_failed;
							accessResultFromFilter.onFailed(null,
									requestError, failedType);
							try {
								// The login screen is looked up by class name. CLEAR_TOP with
								// SINGLE_TOP reuses an existing instance and drops the activities
								// above it, and the current activity is finished.
								Intent intent = new Intent(
										BaseRequestFilterLayer.this.makeRequestParams.activity, Class
												.forName("com.garbedor.zgorderassistant.module.login.LoginActivity"));
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								BaseRequestFilterLayer.this.makeRequestParams.activity.startActivity(intent);
								BaseRequestFilterLayer.this.makeRequestParams.activity.finish();
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
							break;
						default:
							// Any other code: the loading layout is removed, the loginNoNet layout
							// is shown when failure layouts are enabled, and onFailed gets the
							// parsed RequestError.
							requestDone = false;
							failedType = serverOther_response_failed;
							makeRequestParams.activity.removeLoadingLayout(filter);
							if(isNeedRequestFailedLayout){
								int resultFailed = TypeCode.loginNoNet;
								addOverideLayoutToBaseActivity(resultFailed,null,null);
							}
							accessResultFromFilter.onFailed(null, requestError,
									failedType);
							break;
						}

						return;
					}
				}
			}

			// Success: both overlays registered for this filter are removed before the data is
			// processed.
			makeRequestParams.activity.removeErrorLayout(filter);
			makeRequestParams.activity.removeLoadingLayout(filter);
			isResponseError = false;
			// The AES branch decodes the bytes as UTF-8 and replaces them with the decrypted text.
			// Caching and parsing below then see plain JSON.
			if(isNeedEncrypt){
				switch (responseDecryptMethod) {
				case AES:
					String aesdecrypt = aesdecrypt(ConfigUtil.getAESInstance(makeRequestParams.activity), new String(bs,Charset.forName("UTF-8")));
					bs = aesdecrypt.getBytes();
					break;

				default:
					break;
				}
			}
			// From here the listener's own type is parsed, not RequestError.
			tempCompleteClassName = completeClassName;
			// Caching happens only after decryption, so every cache holds plain JSON for
			// getDataFromCache to parse directly.
			if (openRequestDataCache) {
				if (needSdcardCache) {
					ConfigUtil.fileCacheFactory.saveJson(makeRequestParams.entryPageName,
							new String(bs));
					Log.i("baserequest","\u7f13\u5b58");
				}
				if (openDataBaseCache) {
					SharedPreferences localSP = makeRequestParams.activity
							.getSharedPreferences(DATABASECACHEKEY,
									Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = localSP.edit();

					// The timestamp is committed before saveToDataBase runs.
					// getCacheDataFromDataBase measures age from this value.
					long time = System.currentTimeMillis();
					edit.putLong(makeRequestParams.entryPageName, time);
					edit.commit();
					try {
						String tempString = new String(bs, charsetString);
						saveToDataBase(tempString);
					} catch (UnsupportedEncodingException e) {
					}
				}

			}

			// A parse failure gives null here, which reaches the listener as onSuccess(null).
			callUIOnsuccessMethod(bytesToJavaBeanObject(bs,
					tempCompleteClassName));
		}

		@Override
		public void accessResultFailed(HttpException exception, String descException) {
			Log.e("accessResultFailed","\u57fa\u672c\u8bf7\u6c42\u8fc7\u6ee4\u5c42\uff1a\u8bf7\u6c42\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
			// Order: mark the failure, show the failure layout if enabled, run the subclass hook,
			// tell the listener, and remove the loading layout last.
			failedType = request_connect_failed;
			requestDone = false;
			if (isNeedRequestFailedLayout) {
				int resultFailed = getRequestFailedCodeType();
				addOverideLayoutToBaseActivity(resultFailed,null,null);
			}
			getResultFailed(exception, descException);
			accessResultFromFilter.onFailed(null, null, failedType);
			makeRequestParams.activity.removeLoadingLayout(filter);
		}
	}

	/**
	 * Reads the generic type argument of the listener's interface.
	 * @param accessResult
	 * @return the full class name and the simple class name
	 */
	public String[] getGenericsName(Object accessResult) {
		
		String[] name = new String[2];
		// Requires the listener's first implemented interface to be the parameterized
		// AccessResultFromFilter, as with an anonymous class written new
		// AccessResultFromFilter<User>().
		Type type = accessResult.getClass().getGenericInterfaces()[0];
		String typeName = type.toString();
		// For "...AccessResultFromFilter<com.example.bean.User>", the text between '<' and the
		// final '>' gives "com.example.bean.User".
		name[0] = typeName.substring(typeName.indexOf('<') + 1, typeName.length() - 1);
		// From the last '.' to just before '>', the same example gives "User".
		name[1] = typeName.substring(typeName.lastIndexOf('.')+ 1, typeName.length() - 1);
		return name;
	}

	/**
	 * Invokes the listener's onSuccess method by reflection.
	 */
	public void callExternalFunction(Object result, String completeClassName,
			AccessResultFromFilter<?> accessResultFromFilter) {
		try {
			// Looks up onSuccess declared with exactly the concrete result class, so the listener
			// must declare that parameter type. Any reflection failure is printed and the listener
			// gets no call.
			Class<?> resultClass = Class.forName(completeClassName);
			Class<? extends AccessResultFromFilter> listenerClass = accessResultFromFilter
					.getClass();
			Method onSuccess = listenerClass.getDeclaredMethod("onSuccess", resultClass);
			// listeners are anonymous classes of other packages
			onSuccess.setAccessible(true);
			onSuccess.invoke(accessResultFromFilter, result);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hook called with each parsed result before the listener sees it; empty by default.
	 */
	public void getResultSuccess(Object object) {

	}

	/**
	 * Decodes with charsetString and maps the JSON onto the named class with Gson. Any exception,
	 * including bad JSON, is printed and null is returned.
	 */
	public Object bytesToJavaBeanObject(byte[] data, String completeClassName) {
		try {
			String json = new String(data, charsetString);
			Log.i("\u63a5\u6536\u6570\u636e\u89e3\u5bc6", json);
			Gson gson = new Gson();
			Class<?> beanClass = Class.forName(completeClassName);
			return gson.fromJson(json, beanClass);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();


		}

		return null;
	}

	/**
	 * Hook for subclasses to inspect a connection failure; its return value is not used by the
	 * code shown.
	 */
	public int getResultFailed(HttpException exception, String descException) {
		return 1;
	}

	/**
	 * Database hooks: readFromDataBase supplies the cached object and saveToDataBase receives each
	 * decrypted reply when openDataBaseCache and openRequestDataCache are set.
	 */
	public Object readFromDataBase() {
		return null;
	}

	public void saveToDataBase(String tempString) {

	}

	/**
	 * Hook with an empty default body; nothing in this class calls it.
	 */
	public void realTimePageNoNet(String shopidString,
			String completeClassName,
			AccessResultFromFilter<?> accessResultFromFilter) {

	}

	/**
	 * Stores any memory entry in noOutOfDateCacheData without checking its age. The lookup key is
	 * makeRequestParams.entryPageName.
	 */
	public boolean queryDataFromMemoryCache(String pageName) {
		boolean hasData = false;
		boolean[] jsonMemoryState = fileCacheFactory
				.getJsonStringStateFromMemory(makeRequestParams.entryPageName);
		if (jsonMemoryState[0]) {
			noOutOfDateCacheData = fileCacheFactory.getJsonStringFromMemory();
			hasData = true;
		}
		return hasData;
	}

	 /**
	  * Builds a modal dialog from DialogStyle that stays open when touched outside; the caller
	  * gets it back to dismiss later.
	  */
	 public Dialog centerLayoutOnScreen(View view) {
		 Dialog dialog = new AlertDialog.Builder(this.makeRequestParams.activity, R.style.DialogStyle).create();
		 dialog.show();
		 dialog.setCanceledOnTouchOutside(false);
		 // The window content is set after show(), once the dialog has built its own layout, so
		 // the given view replaces it.
		 dialog.getWindow().setContentView(view);
		 return dialog;
	        
	    }

	/**
	 * Dismisses the dialog after two seconds.
	 * @param dialog
	 */
	public void closeShowCenterInParentLayout(final Dialog dialog){
			new Thread(){
				public void run() {
					try {
						Thread.sleep(2000);
						dialog.dismiss();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
	}
	
	/**
	 * Code types for loading, no-network and connection-failed layouts. Subclasses override these
	 * to show their own layouts.
	 */
	public int getLoaddingCodeType() {
		return TypeCode.requestNetLoadding;
	}
	public int getNoNetCodeType() {
		return TypeCode.NoNet;
	}
	public int getRequestFailedCodeType() {
		return TypeCode.ConnectFailed;
	}
	 /**
	  * Shows the view as a custom toast and schedules its dismissal after
	  * CustomToast.defaultDissmissTime.
	  */
	 public void directShowView(View view,int toastShowTime){
		 	CustomToast.createView(makeRequestParams.activity, view,true);
			CustomToast.getParentView();
			// Pending dismissals are dropped first, so a new view is not closed early by an older
			// timer.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					CustomToast.dimissDiaglog();
				}
			}, CustomToast.defaultDissmissTime);
	 }
	
	/**
	 * Passes parameters straight to the network factory, bypassing upLoaddingJson.
	 */
	public void setRequestParams(RequestParams params) {
		netProcessFactory.setRequestParams(params);
	}

	/**
	 * Shows the layout for the given code type, optionally setting a message on one of its text views.
	 */
	public void addOverideLayoutToBaseActivity(int  codeType,String showMsg,String resourceId) {
		CodeTypeHandler codeTypeHandler = ConfigUtil.codeTypeHandler;
		// The shared CodeTypeHandler turns the code into a view plus a flag saying whether to show
		// it as a toast or as an overlay.
		CodeTypeObject processCodeType = codeTypeHandler.processCodeType(codeType);
		// resourceId is an id name resolved at run time. When showMsg is given, it must name a
		// TextView inside that view.
		if(showMsg != null){
			int identifier = makeRequestParams.activity.getResources().getIdentifier(resourceId, "id", makeRequestParams.activity.getPackageName());
			TextView text = (TextView) processCodeType.view.findViewById(identifier);
			text.setText(showMsg);
		}
		// Overlays are placed on errorRootView, which offerErrorParams sets and which may still be
		// null.
		if(processCodeType.isDerectShow){
			directShowView(processCodeType.view, toastShowTime);
		}else{
			makeRequestParams.activity.addOverideLayout(errorRootView,isTransparence, processCodeType,this);
		}
		
	}

	/**
	 * Builds the form-encoded request body. BaseRequestBean objects first get the stored token id,
	 * so it must have been saved earlier.
	 */
	public void upLoaddingJson(Object objJson) {
		RequestParams params = new RequestParams();
		if(objJson instanceof BaseRequestBean){
			BaseRequestBean baseRequestObject = (BaseRequestBean) objJson;
			baseRequestObject.tokenId = getTokenId();
			objJson = baseRequestObject;
		}
		String json = new Gson().toJson(objJson);
		// the body carries the token id, so only its length is logged
		Log.i("\u6570\u636e\u8bf7\u6c42json", "length " + json.length());
		if(isNeedEncrypt){
			// encrypt the whole object that follows the "paras" key, nested objects included
			String rawEncript=new Gson().toJson(new Gson().toJsonTree(objJson).getAsJsonObject().get("paras"));
			String afterEncript=null;
			// AES uses the app's shared key instance and RSA uses the bundled public key.
			switch (requestEncryptMethod) {
			case AES:
				afterEncript = aesEncrypt(ConfigUtil.getAESInstance(makeRequestParams.activity), rawEncript.getBytes());
				break;
			case RSA:
				afterEncript = rsaEncrypt(MainActivity.PUCLIC_KEY,rawEncript.getBytes());
				break;
			}
			try {
				// The ciphertext is URL-encoded and quoted, then swapped into the full JSON text.
				// Example: {"paras":{"a":1},"tokenId":"t"} becomes
				// {"paras":"<cipher>","tokenId":"t"}.
				afterEncript = URLEncoder.encode(afterEncript,"UTF-8");
				afterEncript = "\""+afterEncript+"\"";
				// The plain text replace only matches when Gson prints the subtree exactly as it
				// appears inside the whole object.
				json = json.replace(rawEncript, afterEncript);
				Log.i("\u52a0\u5bc6\u540e\u7684json\u4e32", "length " + json.length());
			} catch (Exception e) {
			}
		
			
		}
		
		try {
			// The body is the JSON text itself sent with a form content type, encoded with
			// charsetString.
			params.setContentType("application/x-www-form-urlencoded");
			params.setBodyEntity(new StringEntity(json, "application/x-www-form-urlencoded", charsetString));
			makeRequestParams.setRequestParams(params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sets the factory's debug flag; its effect depends on NetProcessFactory.
	 */
	public void setDebug(boolean open){
		netProcessFactory.debug = open;
	}
	
	/**
	 * Decrypts a response string with the configured method and returns it unchanged when
	 * encryption is off.
	 */
	public String tempTestDescrypt(String json){
		if(isNeedEncrypt){
			switch (responseDecryptMethod) {
			case AES:
				json = aesdecrypt(ConfigUtil.getAESInstance(makeRequestParams.activity), json);
				break;
			case RSA:
				json = rsaDecrypt(MainActivity.PRIVATE_KEY, json);
				break;
			}
		
		}
		return json;
	}
	
	/**
	 * Callers implement this as an anonymous class. Its type argument chooses the class each reply
	 * is parsed into, and onSuccess is called reflectively with that exact type.
	 */
	public interface AccessResultFromFilter<T> {
		void onSuccess(T data);
		void onFailed(View failedLabel,RequestError requestError,int failedType);
	}
	
	public class ReturnType{
		public static final int Json=10000;
		public static final int JavaBean=10001;
		public static final int ByteArray=10002;
		public static final int CommonString=10003;
	}


	/**
	 * Thin wrappers over the AES helper; the key comes from ConfigUtil.getAESInstance.
	 */
	public String aesEncrypt(AES mAes, byte[] mBytes) {
		return  mAes.encrypt(mBytes);
	}

	public String aesdecrypt(AES mAes, String encryptString) {
		return mAes.decrypt(encryptString);
	}

	/**
	 * Encrypts with the given public key and Base64-encodes the result. Any exception is printed
	 * and null is returned.
	 */
	public  String rsaEncrypt(String public_key, byte[] dataSource) {
		String encrypted = null;
		try {
			PublicKey loadPublicKey = com.example.rsa.RSAUtils.loadPublicKey(public_key);
			byte[] encryptByte = com.example.rsa.RSAUtils.encryptData(dataSource,loadPublicKey);
			encrypted = com.example.rsa.Base64Utils.encode(encryptByte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypted;
	}

	/**
	 * Base64-decodes, decrypts and reads UTF-8. On any exception the input is returned as it was.
	 */
	public  String rsaDecrypt(String private_key, String dataSource) {
		try {
			PrivateKey loadPrivateKey = com.example.rsa.RSAUtils.loadPrivateKey(private_key);
			byte[] decryptData = com.example.rsa.RSAUtils.decryptData(
					com.example.rsa.Base64Utils.decode(dataSource), loadPrivateKey);
			dataSource = new String(decryptData, Charset.forName("UTF-8"));
		} catch (Exception e) {
		}
		return dataSource;
	}
	
	/**
	 * Uses the editor opened in the constructor; commit writes synchronously.
	 */
	public void saveTokenId(String tokenId) {
		localEditor.putString("TokenId", tokenId);
		localEditor.commit();
	}

	/**
	 * Returns null until saveTokenId has been called.
	 */
	public String getTokenId() {
		return settings.getString("TokenId", null);
	}

	/**
	 * Clears the stored TokenId.
	 * @param context
	 * @return
	 */
	public static boolean deleteTokenId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"TokenId_Folder", Context.MODE_PRIVATE);
		// clear() removes every key in the "TokenId_Folder" preferences, not only TokenId.
		return sharedPreferences.edit().clear().commit();
	}

	/**
	 * Sets the container that later overlays are attached to; call it before sendRequest if
	 * layouts are needed.
	 */
	public void offerErrorParams(ViewGroup rootView) {
		errorRootView = rootView;
	}
	public boolean isChildProcess(byte[] data){
		return false;
	}
	/**
	 * The activity keeps overlay state keyed by filter class name. A retry happens only when this
	 * filter has an overlay registered.
	 */
	public void errorRefresh() {
		BaseParentActivity.OverideParams overideParams = makeRequestParams.activity.filterRootView_errorView
				.get(this.getClass()
						.getName());
		if (overideParams != null) {
			// isRepeat makes an offline retry show the loading animation before failing again, and
			// a successful result clears it.
			isRepeat = true;
			overideParams.filter.sendRequest(accessResultFromFilter);
		}
	}
}
