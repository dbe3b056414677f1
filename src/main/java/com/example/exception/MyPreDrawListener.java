/*
 * Waits until the root view is about to draw before adding an overlay. It then sizes the overlay
 * to fill the root, clears its background if asked, wires a refresh button to the filter, and
 * hands the overlay to the per-filter OverideParams kept on the activity. Loading overlays are
 * marked pending in init, before any frame, and are added later only if that mark is still set;
 * error overlays are always added. Both steps go through getParams, so they see the same entry.
 */
package com.example.exception;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.example.BaseParentActivity;
import com.example.R;
import com.example.httputil.BaseRequestFilterLayer;

/**
 * Shows a CodeTypeObject's view over the root view once the root view is laid out, recorded in
 * BaseParentActivity.filterRootView_errorView under the filter's class name.
 */
public class MyPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	private ViewGroup rootView;
	private boolean isTransparence;
	private CodeTypeObject codeTypeObject;
	private BaseRequestFilterLayer layer;
	private BaseParentActivity activity;

	public MyPreDrawListener(ViewGroup rootView, boolean isTransparence,
			CodeTypeObject codeTypeObject, BaseRequestFilterLayer layer,
			BaseParentActivity activity) {
		init(rootView, isTransparence, codeTypeObject, layer, activity);
	}

	public void init(ViewGroup rootView, boolean isTransparence,
			CodeTypeObject codeTypeObject, BaseRequestFilterLayer layer,
			BaseParentActivity activity) {
		this.rootView = rootView;
		this.isTransparence = isTransparence;
		this.codeTypeObject = codeTypeObject;
		this.layer = layer;
		this.activity = activity;
		if (codeTypeObject.codeType == CodeTypeObject.loadding) {
			// The answer may come before the first frame: removeLoadingLayout then finds the
			// loading overlay pending and clears its state, so it is never shown.
			BaseParentActivity.OverideParams params = getParams();
			params.loadingView = codeTypeObject.view;
			params.loadingViewState = true;
		}
	}

	/**
	 * Keyed by the filter's class name, so filters of one class share one entry; rootView and
	 * filter are overwritten with the latest values on every call.
	 */
	private BaseParentActivity.OverideParams getParams() {
		String key = layer.getClass().getName();
		BaseParentActivity.OverideParams params = activity.filterRootView_errorView.get(key);
		if (params == null) {
			params = activity.new OverideParams();
			activity.filterRootView_errorView.put(key, params);
		}
		params.rootView = rootView;
		params.filter = layer;
		return params;
	}

	@Override
	public boolean onPreDraw() {
		// Removed first so the body runs only once; returning true lets this frame draw.
		rootView.getViewTreeObserver().removeOnPreDrawListener(this);
		BaseParentActivity.OverideParams params = getParams();
		View view = codeTypeObject.view;
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (isTransparence) {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		// Only overlays whose layout has a view with id refresh get the retry click, which calls
		// back into the filter.
		View refresh = view.findViewById(R.id.refresh);
		if (refresh != null) {
			refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layer.errorRefresh();
				}
			});
		}
		if (codeTypeObject.codeType == CodeTypeObject.loadding) {
			if (params.loadingViewState) {
				params.addLoadingView(view);
			}
		} else {
			params.addErrorView(view);
		}
		return true;
	}
}
