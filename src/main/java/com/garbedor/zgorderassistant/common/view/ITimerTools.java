/*
 * Declares one callback, setResult, through which an implementer receives a boolean outcome.
 */
package com.garbedor.zgorderassistant.common.view;

public interface ITimerTools {
	public void setResult(boolean result);
}
