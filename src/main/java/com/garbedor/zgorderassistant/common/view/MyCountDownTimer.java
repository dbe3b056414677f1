/*
 * Adds nothing of its own; the constructor forwards the total and step times, in milliseconds,
 * unchanged.
 */
package com.garbedor.zgorderassistant.common.view;

import android.os.CountDownTimer;

/**
 * The countdown TimerToolsButton runs: onTick each interval, onFinish at the end, start and cancel,
 * all as android.os.CountDownTimer has them.
 */
public abstract class MyCountDownTimer extends CountDownTimer {

	public MyCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
}
