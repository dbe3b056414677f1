package com.garbedor.zgorderassistant.common.widget;

/**
 * wheel view change listener
 */
public interface OnWheelChangedListener {
	/**
	 * Notifies changing of wheel value
	 * 
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of wheel
	 * @param newValue the new value of wheel
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
