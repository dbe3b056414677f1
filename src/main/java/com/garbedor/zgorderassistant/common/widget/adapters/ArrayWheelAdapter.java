/*
 * Turns an array into wheel rows. Real and empty rows both come from one TextView factory, which
 * reuses convertView when it is already a TextView, so all rows share style and padding.
 */
package com.garbedor.zgorderassistant.common.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: each item is a centred line of text showing item.toString().
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context context;
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = getTextView(convertView);
		// index must be within the array and its element must be non-null; WheelView only asks for
		// indexes below getItemsCount.
		view.setText(items[index].toString());
		return view;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = getTextView(convertView);
		// Empty rows keep the same padding and text size, so they are as tall as real rows, which
		// WheelView's average row height depends on.
		view.setText("");
		return view;
	}

	private TextView getTextView(View convertView) {
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		// 8 dp of padding on every side, e.g. 24 px at density 3.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(16);
		view.setTextColor(0xFF333333);
		view.setMaxLines(1);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}

	// The array never changes, so there is no data change to notify.
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
