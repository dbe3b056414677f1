/*
 * A Button that runs a countdown in one of two modes, driven by the inner TimerCount timer.
 * Callers style it with the chained setters, call show to build a timer, then startTime to run it;
 * endTime cancels and drops it. In phone mode each tick disables the button and shows the
 * remaining seconds, and the finish step re-enables it and restores the "before" text, colour and
 * background. In the other mode the button shows a formatted remaining time, then hides itself and
 * passes true to the ITimerTools listener. getTimerResult must register that listener before such
 * a countdown ends, because resultTimer calls it with no null check.
 */
package com.garbedor.zgorderassistant.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class TimerToolsButton extends Button implements View.OnClickListener{

	/**
	 * Suffix shown after the seconds count on each phone-mode tick. It is read at tick time, so
	 * changing it mid-countdown takes effect on the next tick.
	 */
	private String textafter ="重新获取~";
	private Drawable drawableAfter;
	private Drawable drawableBefore;
	private int colorAfter;
	private int colorBefore;
	private String textbefore ="点击获取验证码~";
	/**
	 * Only stored and returned by setTime/getTime; the countdown never reads it.
	 */
	private long time;
	private TimerCount tcTimerCount;
	ITimerTools listener;
	/**
	 * Cleared on every non-phone tick and set at the end of a non-phone countdown, just before it
	 * is passed to resultTimer.
	 */
	private boolean isFinish=false;

	private OnClickListener mOnclickListener;

	public TimerToolsButton(Context context) {
		super(context);
		setOnClickListener(this);

	}


	public TimerToolsButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public long getTime(){
		return time;
	}

	public void setTime(long time){
		this.time=time;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		if(l instanceof TimerToolsButton){
			super.setOnClickListener(l);
		}else{
			mOnclickListener = l;
		}
	}

	/**
	 * 
	 * @param millisInFuture  总时长
	 * @param countDownInterval  间隔时间
	 * @param isPhone  电话还是副标题   true 电话状态  false 副标题
	 */

	@SuppressLint("NewApi")
	public void show(long millisInFuture,long countDownInterval,boolean isPhone){
		// A positive duration builds a timer with the given arguments. Zero in non-phone mode
		// hides the button and leaves tcTimerCount unchanged. Anything else falls back to a 5 s
		// phone countdown with 1 s ticks, e.g. show(-1, 200, false) gives the same timer as
		// show(5000, 1000, true).
		if(millisInFuture>0) {
			tcTimerCount = new TimerCount(millisInFuture, countDownInterval, isPhone,TimerToolsButton.this);
		}else if(millisInFuture==0&&isPhone==false){
			this.setVisibility(GONE);
		}else {
			tcTimerCount = new TimerCount(5*1000, 1000, true, TimerToolsButton.this);
		}
	}
	
	@SuppressLint("NewApi")
	public void startTime() {
		// Does nothing unless show has built a timer since the last endTime.
		if(tcTimerCount!=null) tcTimerCount.start();
	}
	
	@SuppressLint("NewApi")
	public void endTime() {
		if(tcTimerCount!=null) {
			tcTimerCount.cancel();
			// After this, startTime does nothing until show is called again.
			tcTimerCount=null;
		}
	}
	
    
    @SuppressLint("NewApi")
    @Override
	public void onClick(View v) {
		if(mOnclickListener!=null){
			mOnclickListener.onClick(v);
		}
	}
    
	public TimerToolsButton setTextAfterColor(int color) {
		this.colorAfter = color;
		// The colour is applied at once and also kept for every phone-mode tick.
		this.setTextColor(colorAfter);
		return this;
	}

	public TimerToolsButton setTextBeforeColor(int color) {
		this.colorBefore = color;
		// Applied at once, and restored by the phone-mode finish step.
		this.setTextColor(colorBefore);
		return this;
	}

	public TimerToolsButton setTextAfter(String text) {
		// Only stored; the text appears on the next phone-mode tick.
		this.textafter =text;
		return this;
	}
	
	public TimerToolsButton setTextBefore(String text) {
		this.textbefore =text;
		// Shown at once. The phone-mode finish step sets TimerCount's own text instead of this
		// one.
		this.setText(textbefore);
		return this;
	}

	public TimerToolsButton setBackgroundAfter(Drawable drawable) {
		this.drawableAfter = drawable;
		return this;
	}
	
	@SuppressLint("NewApi")
	public TimerToolsButton setBackgroundBefore(Drawable drawable) {
		this.drawableBefore = drawable;
		this.setBackground(drawableBefore);
		return this;
	}	



	public void resultTimer(boolean result){
		listener.setResult(result);
		
	}
	
	public void getTimerResult(ITimerTools listener){
		this.listener=listener;
	}




	
	/**
	 * An inner, non-static class, so it reads the outer button's after/before styles and writes
	 * its isFinish flag at the moment each callback runs.
	 */
	class TimerCount extends MyCountDownTimer  {
		private String getTime="获取验证码";
		private boolean isPhone;
		private String time;
		private TimerToolsButton tbTimeButton;
		
		

		public TimerCount(long millisInFuture, long countDownInterval,boolean isPhone, TimerToolsButton button) {
            super(millisInFuture, countDownInterval);
            this.isPhone=isPhone;
            this.tbTimeButton = button;
        }
		@SuppressLint("NewApi")
		@Override
        public void onTick(long millisUntilFinished) {
			if(isPhone){
				// Adding 5 ms before dividing keeps a tick that arrives a little early on the
				// right second. For example, 2998 ms gives (2998+5)/1000 = 3 rather than 2.
				tbTimeButton.setText("("+((millisUntilFinished+5)/1000)+")"+textafter);   	//设置倒计时时间
				tbTimeButton.setBackground(drawableAfter);
				tbTimeButton.setTextColor(colorAfter);
			}else {
				isFinish=false;
				tbTimeButton.setVisibility(View.VISIBLE);
				time= formatTime(millisUntilFinished);

				tbTimeButton.setText(time);

			}
			// Disabled on every tick in both modes and enabled again only in onFinish.
			tbTimeButton.setEnabled(false);
        }
        @SuppressLint("NewApi")
		@Override
        public void onFinish() {
        	tbTimeButton.setEnabled(true);
			if(isPhone){
				tbTimeButton.setText(getTime);
				tbTimeButton.setTextColor(colorBefore);
				tbTimeButton.setBackground(drawableBefore);
			}else {
				// Reports completion first and then hides the button.
				isFinish=true;
				resultTimer(isFinish);
				tbTimeButton.setVisibility(View.GONE);
			}



        }


		/**
		 * Splits the milliseconds into days, hours, minutes and seconds by subtracting each larger
		 * unit in turn. Zero days, hours or minutes are left out, but seconds are appended
		 * whenever they are not negative. For example, 3725000 ms gives 1小时2分5秒, 59000 gives 59秒
		 * and 0 gives 0秒.
		 */
		public String formatTime(Long ms){

			Integer ss = 1000;
			Integer mi = ss * 60;
			Integer hh = mi * 60;
			Integer dd = hh * 24;

			Long day = ms / dd;
			Long hour = (ms - day * dd) / hh;
			Long minute = (ms - day * dd - hour * hh) / mi;
			Long second = (ms - day * dd - hour * hh - minute * mi) / ss;

			StringBuffer sb = new StringBuffer();
			if(day > 0) {
				sb.append(day+"天");
			}
			if(hour > 0) {
				sb.append(hour+"小时");
			}
			if(minute > 0) {
				sb.append(minute+"分");
			}
			if(second >= 0) {
				Log.d("TAG", "second:" + second);
				sb.append(second+"秒");
			}
			return sb.toString();
		}

    }


}
