/*
 * Reuses the parent's single-row logic and swaps only the layout used for states other than
 * "noNet". The swap happens in the constructor, before any getView call reads the field.
 */
package com.garbedor.zgorderassistant.common.adapter;

import android.content.Context;

import com.garbedor.zgorderassistant.R;

/**
 * 收货地址列表无数据adapter: as OrderListNoDataAdapter, with the no-address row.
 */
public class AddressListNoDataAdapter extends OrderListNoDataAdapter {

	public AddressListNoDataAdapter(Context context, String netState) {
		super(context, netState);
		noDataLayout = R.layout.item_address_list_nodata;
	}
}
