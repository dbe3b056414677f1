/*
 * The contract a wheel uses to get item views: the item count, a view per index that can reuse
 * convertView, an empty-item view, and data-change observers.
 */
package com.garbedor.zgorderassistant.common.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView get adapter interface
 */
public interface WheelViewAdapter {

	View getItem(int index, View convertView, ViewGroup parent);
    
    int getItemsCount();
    
    View getEmptyItem(View convertView, ViewGroup parent);
    
    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
