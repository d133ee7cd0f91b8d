/*
 * Replaces ImageView's drawing when the drawable holds a non-empty bitmap and the padded area is
 * positive. The bitmap is scaled to cover a square as wide as the shorter side, centred in that
 * area, and painted through a BitmapShader onto a circle.
 */
package com.jalbetia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawing its bitmap centre-cropped into a circle. Drawables that are not bitmaps are
 * drawn as a plain ImageView would.
 */
public class RoundImageView extends ImageView {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Matrix mMatrix = new Matrix();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (b == null || b.getWidth() == 0 || b.getHeight() == 0 || w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		float size = Math.min(w, h);
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// The larger ratio makes the bitmap cover the square. A 200x100 bitmap in a 100 px circle
		// scales by max(0.5, 1) = 1, so it stays 200x100 and its sides are cropped.
		float scale = Math.max(size / b.getWidth(), size / b.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(cx - b.getWidth() * scale / 2f, cy - b.getHeight() * scale / 2f);
		// CLAMP never shows here, since the circle lies inside the scaled bitmap.
		BitmapShader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(cx, cy, size / 2f, mPaint);
	}
}
