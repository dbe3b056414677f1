/*
 * Border width and colour are read once, in the constructor. Each onDraw re-renders the ImageView
 * picture into a reused bitmap, a shader paints that bitmap inside the circle, and the ring is
 * stroked around it.
 */
package com.garbedor.zgorderassistant.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garbedor.zgorderassistant.R;

/**
 * 圆形头像: draws its image cut to the largest centred circle, with an optional ring of
 * border_width in border_color around it.
 */
public class CircleImageView extends ImageView {

	private int borderWidth;
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Offscreen copy of the ImageView drawing. It is kept between draws and recreated, with a new
	 * shader, only when the view size changes.
	 */
	private Bitmap buffer;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A bitmap of zero width or height cannot be created, so nothing is drawn until the view
		// has a size.
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The image is drawn as ImageView draws it (scale type and padding kept) into a buffer,
		// which then fills the circle.
		if (buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
			buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			bitmapPaint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// The reused bitmap still holds the last frame, which would show through the transparent
		// parts of the new one.
		buffer.eraseColor(Color.TRANSPARENT);
		super.onDraw(new Canvas(buffer));
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// For a 100 × 80 view with border 4, radius is 40 and the image circle is 36. The 4 px
		// ring is stroked at 38, so it covers 36 to 40.
		canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
