/*
 * An adapter for an empty list that always reports exactly one row, which holds a placeholder
 * view.
 */
package com.garbedor.zgorderassistant.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garbedor.zgorderassistant.R;

/**
 * 订单列表无数据adapter: a single placeholder row. "noNet" shows the no-network row, any other
 * value (the lists pass "") the no-orders row.
 */
public class OrderListNoDataAdapter extends BaseAdapter {

	private Context mContext;
	private String mNetState;
	/**
	 * Protected so that subclasses can replace it in their constructors; it is read only when the
	 * row is first inflated.
	 */
	protected int noDataLayout = R.layout.item_order_list_nodata;

	public OrderListNoDataAdapter(Context context, String netState) {
		mContext = context;
		mNetState = netState;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout is chosen only on first inflation; a recycled convertView is returned
		// unchanged, because the only row is this one.
		if (convertView == null) {
			convertView = View.inflate(mContext, "noNet".equals(mNetState)
					? R.layout.item_error_no_net : noDataLayout, null);
		}
		return convertView;
	}
}
