/*
 * Callbacks that RefreshListView drives for its pull-down header and pull-up footer: one-time
 * setup, idle, release-ready and refreshing states for each view, plus a request hook fired when
 * each refresh begins.
 */
package com.garbedor.zgorderassistant.common.view;

import android.view.View;

public interface OnRefreshListener {

	
	public void initUp_initVariable(View headerView);

	public void initUp_firstState(View headerView);

	public void initUp_refreshing(View headerView);

	public void initUp_release(View headerView);

	
	public void initDown_initVariable(View footerView);

	public void initDown_firstState(View footerView);

	public void initDown_refreshing(View footerView);

	public void initDown_release(View footerView);
	public void up_requestNet();
	public void down_requestNet();
}
