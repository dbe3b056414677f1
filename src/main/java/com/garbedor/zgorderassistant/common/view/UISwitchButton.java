/*
 * Its own onMeasure and onDraw replace CompoundButton's button image and text. The checked and
 * pressed states pick among four drawables, and every state change triggers a redraw.
 */
package com.garbedor.zgorderassistant.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.garbedor.zgorderassistant.R;

/**
 * 开关按钮: an on/off switch. A click toggles it; on shows a green track with the thumb at the
 * right, off a white track with the thumb at the left. bmWidth and bmHeight set its size.
 */
public class UISwitchButton extends CompoundButton {

	private int bmWidth;
	private int bmHeight;
	private Drawable trackOn;
	private Drawable trackOff;
	private Drawable thumbNormal;
	private Drawable thumbPressed;

	public UISwitchButton(Context context) {
		this(context, null);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		// Defaults are 52 × 32 dp, so at density 2 they are 104 × 64 px.
		bmWidth = a.getDimensionPixelSize(R.styleable.SwitchButton_bmWidth, (int) (52 * density));
		bmHeight = a.getDimensionPixelSize(R.styleable.SwitchButton_bmHeight, (int) (32 * density));
		a.recycle();
		trackOn = getResources().getDrawable(R.drawable.switch_btn_bg_green);
		trackOff = getResources().getDrawable(R.drawable.switch_btn_bg_white);
		thumbNormal = getResources().getDrawable(R.drawable.switch_btn_normal);
		thumbPressed = getResources().getDrawable(R.drawable.switch_btn_pressed);
		// Clickable, so CompoundButton's click handling toggles the checked state.
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the preferred size under wrap_content, but an exact parent size wins
		// and an at-most limit caps it.
		setMeasuredDimension(resolveSize(bmWidth, widthMeasureSpec),
				resolveSize(bmHeight, heightMeasureSpec));
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Checked and pressed changes only alter drawable state; this redraw makes onDraw pick the
		// matching track and thumb.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		Drawable track = isChecked() ? trackOn : trackOff;
		track.setBounds(0, 0, w, h);
		track.draw(canvas);
		Drawable thumb = isPressed() ? thumbPressed : thumbNormal;
		// The thumb is a square of side min(w, h), at the left edge or, when checked, the right
		// edge. At 104 × 64 it spans 40 to 104; max keeps it at 0 if the view is taller than wide.
		int left = isChecked() ? Math.max(w - h, 0) : 0;
		thumb.setBounds(left, 0, left + Math.min(h, w), h);
		thumb.draw(canvas);
	}
}
