/*
 * Exercises the shared request framework through the app's own filters under Robolectric, with the
 * Backend rule answering the requests. Each test builds a filter on a BaseParentActivity, calls
 * upLoaddingJson then sendRequest, and polls with Backend.waitFor for a callback or view change.
 * Covered are the 2002 session error, AES and RSA round trips, the database cache window,
 * image-loader cleanup, the overlays, file-cache expiry and the crash handler.
 */
package com.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.cache.FileCacheFactory;
import com.example.cache.LoadImageFromDB;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestFilterLayer.AccessResultFromFilter;
import com.example.requestbean.BaseRequestBean;
import com.example.responsejavabean.RequestError;
import com.garbedor.zgorderassistant.Backend;
import com.garbedor.zgorderassistant.common.util.CrashHandler;
import com.garbedor.zgorderassistant.module.login.LoginActivity;
import com.garbedor.zgorderassistant.network.javabean.OrderList;
import com.garbedor.zgorderassistant.network.javabean.ValidNum;
import com.garbedor.zgorderassistant.network.requestfilter.OrderDetailRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.OrderListRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.ValidNumRequestFilter;
import com.google.gson.JsonParser;

import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;

/** The request/overlay framework as the app's filters use it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class RequestFrameworkTest {
	@Rule
	public Backend backend = new Backend();
	private BaseParentActivity activity;
	private FrameLayout root;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(BaseParentActivity.class).setup().get();
		root = new FrameLayout(activity);
		// The FrameLayout is the overlay root handed to offerErrorParams in the overlay tests; its
		// child count shows whether an overlay is present.
		activity.setContentView(root);
	}

	@Test
	public void errCode2002ReachesOnFailedAndOpensLogin() throws Exception {
		OrderListRequestFilter filter = new OrderListRequestFilter(activity);
		filter.upLoaddingJson(filter.requestBean);
		filter.setDebug(false);
		// One-element arrays let the anonymous callback, which can only capture effectively final
		// locals, hand values back to the test.
		final RequestError[] error = new RequestError[1];
		final int[] failedType = new int[1];
		filter.sendRequest(new AccessResultFromFilter<OrderList>() {
			@Override
			public void onSuccess(OrderList data) {
				fail("no session, no orders");
			}

			@Override
			public void onFailed(View failedLabel, RequestError requestError, int type) {
				error[0] = requestError;
				failedType[0] = type;
			}
		});
		Backend.waitFor(() -> error[0] != null);
		assertEquals("2002", error[0].errCode);
		assertEquals(BaseRequestFilterLayer.server2002_response_failed, failedType[0]);
		// Besides reporting the failure, the framework starts LoginActivity and finishes the
		// current screen for a 2002 answer.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aesAndRsaEnvelopesGiveBackWhatWentIn() throws Exception {
		// a session key of 128 random bits
		assertTrue(ConfigUtil.initAESSecretkey().matches("[0-9a-f]{32}"));
		OrderDetailRequestFilter filter = new OrderDetailRequestFilter(activity);
		filter.requestBean.paras.orderNo = "ZG100101";
		// Each pass switches both directions to one method and rebuilds the body, so each
		// assertion checks one envelope.
		for (int method : new int[] { BaseRequestFilterLayer.AES, BaseRequestFilterLayer.RSA }) {
			filter.requestEncryptMethod = method;
			filter.responseDecryptMethod = method;
			filter.upLoaddingJson(filter.requestBean);
			// The body is JSON whose paras member is a URL-encoded ciphertext string, which is
			// URL-decoded and then decrypted with tempTestDescrypt.
			String body = EntityUtils.toString(filter.makeRequestParams.requestParams.getEntity());
			String paras = JsonParser.parseString(body).getAsJsonObject().get("paras").getAsString();
			assertEquals("{\"orderNo\":\"ZG100101\"}",
					filter.tempTestDescrypt(URLDecoder.decode(paras, "UTF-8")));
		}
	}

	/**
	 * A bean with a nested object and Chinese text, to show the body serializes the whole object
	 * tree and keeps non-Latin characters.
	 */
	static class NestedRequestBean extends BaseRequestBean {
		Paras paras = new Paras();

		static class Paras {
			Region region = new Region();
			String receiverName = "张三";
		}

		static class Region {
			int provinceId = 11;
		}
	}

	@Test
	public void bodyCarriesTheWholeParasAndNonLatinText() throws Exception {
		ConfigUtil.initAESSecretkey();
		OrderDetailRequestFilter filter = new OrderDetailRequestFilter(activity);
		filter.upLoaddingJson(new NestedRequestBean());
		String body = EntityUtils.toString(filter.makeRequestParams.requestParams.getEntity());
		String paras = JsonParser.parseString(body).getAsJsonObject().get("paras").getAsString();
		assertEquals("{\"region\":{\"provinceId\":11},\"receiverName\":\"张三\"}",
				filter.tempTestDescrypt(URLDecoder.decode(paras, "UTF-8")));

		// With encryption off the paras go out as plain JSON, so the body is read as UTF-8 and
		// searched for the name itself.
		filter.isNeedEncrypt = false;
		filter.upLoaddingJson(new NestedRequestBean());
		body = EntityUtils.toString(filter.makeRequestParams.requestParams.getEntity(), "UTF-8");
		assertTrue(body, body.contains("\"receiverName\":\"张三\""));
	}

	@Test
	public void dataBaseCacheIsDeliveredWithinItsCacheTime() {
		final ValidNum cached = new ValidNum();
		// readFromDataBase is overridden so the test controls what the cache hands back and can
		// check identity with assertSame.
		ValidNumRequestFilter filter = new ValidNumRequestFilter(activity) {
			@Override
			public Object readFromDataBase() {
				return cached;
			}
		};
		filter.openDataBaseCache = true;
		filter.haveNetFromCache = true;
		// saved a minute ago, within the ten minutes of dataBaseCacheTime
		activity.getSharedPreferences(filter.DATABASECACHEKEY, 0).edit()
				.putLong(filter.makeRequestParams.entryPageName, System.currentTimeMillis() - 60000).commit();
		// The cached object is delivered before send returns, so the first slot is already filled
		// without any waiting.
		assertSame(cached, send(filter)[0]);
	}

	@Test
	public void imageLoaderKeepsNoTaskThatEnded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File png = new File(activity.getFilesDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		LoadImageFromDB loader = new LoadImageFromDB();
		final ImageView view = new ImageView(activity);
		loader.setImage(view, png.getPath(), 4, 4);
		Backend.waitFor(() -> view.getDrawable() != null);
		// Once the drawable is set the finished task must be gone from asyncTashList, so the list
		// cannot grow with each image.
		assertTrue(loader.asyncTashList.isEmpty());
	}

	@Test
	public void noNetOverlayIsAddedAndRemovedByItsRefreshButton() throws Exception {
		ShadowConnectivityManager connectivity = shadowOf(
				(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Switching the default network off and broadcasting CONNECTIVITY_ACTION is how netScanner
		// learns the state; the wait makes sure it did before sending.
		connectivity.setDefaultNetworkActive(false);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Backend.waitFor(() -> !ConfigUtil.netScanner.canConnectedNet);

		final ValidNum[] answer = sendValidNum(root);
		// With no network the filter adds one overlay child to root; its refresh button is found
		// inside that child.
		Backend.waitFor(() -> root.getChildCount() == 1);
		View refresh = root.getChildAt(0).findViewById(R.id.refresh);

		connectivity.setDefaultNetworkActive(true);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Backend.waitFor(() -> ConfigUtil.netScanner.canConnectedNet);
		// The network is restored first so the refresh click can resend; success then yields
		// respCode 0 and removes the overlay.
		refresh.performClick();
		Backend.waitFor(() -> answer[0] != null);
		assertEquals("0", answer[0].respCode);
		assertEquals(0, root.getChildCount());
	}

	/** Sends a request that needs no session, with its overlays over the given root. */
	private ValidNum[] sendValidNum(ViewGroup overlayRoot) {
		ValidNumRequestFilter filter = new ValidNumRequestFilter(activity);
		filter.validNumRequestBean.mobile = "13800138001";
		filter.validNumRequestBean.paras.mobile = "13800138001";
		filter.upLoaddingJson(filter.validNumRequestBean);
		filter.setDebug(false);
		// offerErrorParams gives the filter the ViewGroup where its loading and no-network
		// overlays are added.
		filter.offerErrorParams(overlayRoot);
		return send(filter);
	}

	/**
	 * Returns before any answer arrives; callers either poll the array or, for a cache hit, read
	 * it at once. Failures are ignored, leaving the slot null.
	 */
	private static ValidNum[] send(ValidNumRequestFilter filter) {
		final ValidNum[] answer = new ValidNum[1];
		filter.sendRequest(new AccessResultFromFilter<ValidNum>() {
			@Override
			public void onSuccess(ValidNum data) {
				answer[0] = data;
			}

			@Override
			public void onFailed(View failedLabel, RequestError requestError, int failedType) {
			}
		});
		return answer;
	}

	@Test
	public void loadingOverlayIsNotLeftWhenTheAnswerComesBeforeTheFirstFrame() throws Exception {
		// This layout is not attached to the window yet, so it has had no layout pass when the
		// answer arrives.
		final FrameLayout notLaidOut = new FrameLayout(activity);
		final ValidNum[] answer = sendValidNum(notLaidOut);
		Backend.waitFor(() -> answer[0] != null);
		// Attached only after the answer, so any overlay the filter queued for the first layout
		// pass would appear now; none may remain.
		root.addView(notLaidOut);
		Backend.waitFor(() -> notLaidOut.isLaidOut());
		assertEquals(0, notLaidOut.getChildCount());
	}

	@Test
	public void cacheHonoursItsExpiry() {
		FileCacheFactory cache = ConfigUtil.fileCacheFactory;
		// Each state array reads as found, then still fresh; key 5 is both right after saving.
		cache.saveJson("5", "{\"respCode\":0}");
		assertArrayEquals(new boolean[] { true, true }, cache.getJsonStringStateFromMemory("5"));
		// It takes no key; here it returns what the state check just before found for 5.
		assertEquals("{\"respCode\":0}", cache.getJsonStringFromMemory());
		assertArrayEquals(new boolean[] { true, true }, cache.getJsonStringStateFromSdcard("5"));
		assertEquals("{\"respCode\":0}", cache.getJsonStringFromSdcard("5"));
		// An expiry of -1 makes every stored entry count as out of date, so found stays true while
		// fresh turns false.
		cache.memoryCacheOutOfDate = -1;
		cache.sdcardCacheOutOfDate = -1;
		assertArrayEquals(new boolean[] { true, false }, cache.getJsonStringStateFromMemory("5"));
		assertArrayEquals(new boolean[] { true, false }, cache.getJsonStringStateFromSdcard("5"));
		assertArrayEquals(new boolean[] { false, false }, cache.getJsonStringStateFromMemory("6"));
	}

	@Test
	public void uncaughtExceptionLeavesACrashFileAndEndsTheProcess() throws Exception {
		// every screen of the app installs the app's crash handler
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		// A security manager that throws on exit lets the handler's System.exit call be caught
		// instead of stopping the test JVM; checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					new IllegalStateException("crash for the report"));
			fail("the process ends");
		} catch (SecurityException expected) {
		} finally {
			// Cleared in finally so later tests run without the exit trap.
			System.setSecurityManager(null);
		}
		// The handler also kills its own process through android.os.Process, which Robolectric
		// records.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// no external storage is mounted here, so the report is in the app's files
		File[] reports = activity.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
		assertEquals(1, reports.length);
		assertTrue(new String(Files.readAllBytes(reports[0].toPath())).contains("crash for the report"));
	}
}
