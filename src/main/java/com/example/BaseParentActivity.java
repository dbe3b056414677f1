/*
 * Shows and removes loading and error overlays laid over an activity's content views.
 * addOverideLayout hands the root view to a MyPreDrawListener. When the root has not been measured
 * yet, the listener waits on the view tree's pre-draw callback; otherwise the shared listener is
 * given the new arguments and run at once. Overlay state is kept per filter in
 * filterRootView_errorView, keyed by the filter's class name. The remove methods act only when the
 * matching entry's flag says that overlay is shown.
 */
package com.example;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.example.exception.CodeTypeObject;
import com.example.exception.MyPreDrawListener;
import com.example.httputil.BaseRequestFilterLayer;

import java.util.HashMap;

/**
 * 覆盖层
 */
public class BaseParentActivity extends FragmentActivity {

	/**
	 * 存放各个活动内容跟错误提示覆盖层的映射
	 */
	public HashMap<String, OverideParams> filterRootView_errorView = new HashMap<String, OverideParams>();
	/**
	 * One listener is shared by the activity: the measured branch reuses it, while the unmeasured
	 * branch replaces it with a new one.
	 */
	public MyPreDrawListener myPreDrawListener;

	/**
	 * 显示覆盖层 <br>
	 * 功能：1-当rootView布局还没有测量时，添加view树生成监听；2-若layout已经生成，则直接交给MyPreDrawListener处理
	 * 
	 * @param rootView
	 * @param isTransparence
	 * @param codeTypeObject
	 * @param layer
	 */
	public void addOverideLayout(ViewGroup rootView, boolean isTransparence,
			CodeTypeObject codeTypeObject, BaseRequestFilterLayer layer) {
		if (rootView != null) {// rootView尚未测量时，添加view树生成监听，当rootView生成时，进入下面流程
			// A measured height of 0 means layout has not run, so the overlay cannot be sized yet
			// and the work is deferred to the next pre-draw pass.
			if (rootView.getMeasuredHeight() == 0) {
				myPreDrawListener = new MyPreDrawListener(rootView,
						isTransparence, codeTypeObject, layer, this);
				rootView.getViewTreeObserver().addOnPreDrawListener(
						myPreDrawListener);
			}// 当rootView已经生成时，直接进入处理
			else {
				if (myPreDrawListener == null) {
					myPreDrawListener = new MyPreDrawListener(rootView,
							isTransparence, codeTypeObject, layer, this);
				}
				// init runs even right after construction, so a reused listener always works on
				// this call's root view, flag, code type and layer.
				myPreDrawListener.init(rootView, isTransparence, codeTypeObject,
						layer, this);
				myPreDrawListener.onPreDraw();
			}
		}
	}

	public void showToast(Context context, View layout, int millisecond) {

	}

	/**
	 * 利用filter的类名移除加载覆盖层
	 * 
	 * @param filter
	 */
	public void removeLoadingLayout(BaseRequestFilterLayer filter) {

		// The key is the fully qualified class name, so all filters of one class share a single
		// entry; a null filter throws NullPointerException here.
		OverideParams params = filterRootView_errorView.get(filter.getClass()
				.getName());
		if (params != null && params.loadingViewState) {
			params.removeLoadingView();
		}
	}

	/**
	 * 利用filter的类名移除错误覆盖层
	 * 
	 * @param filter
	 */
	public void removeErrorLayout(BaseRequestFilterLayer filter) {

		OverideParams params = filterRootView_errorView.get(filter.getClass()
				.getName());
		if (params != null && params.errorState) {
			params.removeErrorView();
		}
	}

	/**
	 * Ties one root view to its overlays; errorState and loadingViewState record whether each
	 * overlay is currently attached, and the add and remove methods keep them in step.
	 */
	public class OverideParams {
		public ViewGroup rootView;
		public BaseRequestFilterLayer filter;
		public boolean errorState = false;
		public boolean loadingViewState = false;
		public View loadingView;
		private View errorView;

		public void removeErrorView() {
			if (errorView != null) {
				rootView.removeView(errorView);
				errorState = false;
			}
		}

		public void addErrorView(View errorView) {
			this.errorView = errorView;
			if (errorView != null) {
				// A view still attached under rootView is detached first, since addView rejects a
				// child that already has a parent.
				if (errorView.getParent() != null) {
					rootView.removeView(errorView);
				}
				// Added as the last child, so it is drawn above the content already in rootView.
				rootView.addView(errorView);
				errorState = true;
			}
		}

		public void removeLoadingView() {
			if (loadingView != null) {
				rootView.removeView(loadingView);
				loadingViewState = false;
			}
		}

		public void addLoadingView(View loadingViewTmp) {
			this.loadingView = loadingViewTmp;
			if (loadingViewTmp != null) {
				if (loadingViewTmp.getParent() != null) {
					rootView.removeView(loadingViewTmp);
				}
				rootView.addView(loadingViewTmp);
				loadingViewState = true;
			}
		}

	}

}
