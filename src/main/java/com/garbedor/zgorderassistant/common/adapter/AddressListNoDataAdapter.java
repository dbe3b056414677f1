package com.garbedor.zgorderassistant.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garbedor.zgorderassistant.R;

/**
 * 收货地址列表无数据adapter: a single placeholder row. "noNet" shows the no-network row, any other
 * value (the list passes "") the no-address row.
 */
public class AddressListNoDataAdapter extends BaseAdapter {

	private Context mContext;
	private String mNetState;

	public AddressListNoDataAdapter(Context context, String netState) {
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
		if (convertView == null) {
			convertView = View.inflate(mContext, "noNet".equals(mNetState)
					? R.layout.item_error_no_net : R.layout.item_address_list_nodata, null);
		}
		return convertView;
	}
}
