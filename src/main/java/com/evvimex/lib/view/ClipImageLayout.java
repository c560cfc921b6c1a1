/*
 * Hosts one ImageView drawn through a shared Matrix that both pinch and one-finger drag change,
 * and draws a square frame with a dimmed surround on top. Fitting needs a measured width, so
 * onSizeChanged repeats the fit that init attempts. clip renders the bitmap through the same
 * matrix into a frame-sized bitmap, so the output matches what the frame shows.
 */
package com.evvimex.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 图片裁切：图片可拖动、缩放，裁切中间的正方形区域
 */
public class ClipImageLayout extends RelativeLayout {
	private ImageView imageView;
	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private Paint paint = new Paint();
	private int horizontalPadding;
	private float lastX, lastY;
	private int lastPointerCount;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scaling around the focus point keeps the spot under the fingers still; returning
				// true makes the next factor relative to this one.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				imageView.setImageMatrix(matrix);
				return true;
			}
		});
	}

	/**
	 * @param horizontalPadding 裁切框左右边距(px)
	 */
	public void init(int horizontalPadding, Bitmap bitmap) {
		this.horizontalPadding = horizontalPadding;
		this.bitmap = bitmap;
		imageView.setImageBitmap(bitmap);
		fitFrame();
	}

	private int frameSize() {
		// Width 1080 with padding 40 gives a 1000 px frame; with height 1920, frameTop is (1920 -
		// 1000) / 2 = 460.
		return getWidth() - 2 * horizontalPadding;
	}

	private int frameTop() {
		return (getHeight() - frameSize()) / 2;
	}

	/** 图片铺满裁切框并居中 */
	private void fitFrame() {
		if (bitmap == null || getWidth() == 0) {
			return;
		}
		// The shorter bitmap side fills the frame: in that frame, a 2000x3000 bitmap scales by 0.5
		// to 1000x1500 and moves by 40, 210 to center. setScale discards earlier gestures.
		float scale = (float) frameSize() / Math.min(bitmap.getWidth(), bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
				(getHeight() - bitmap.getHeight() * scale) / 2);
		imageView.setImageMatrix(matrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitFrame();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// A drag needs one pointer now and on the previous event, so after a pinch the first
		// single-finger move only records the position instead of jumping.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && lastPointerCount == 1) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			imageView.setImageMatrix(matrix);
		}
		lastX = event.getX();
		lastY = event.getY();
		lastPointerCount = event.getPointerCount();
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the mask sits above the image; four rects cover everything
		// outside the frame, then a 2 px white border outlines it.
		super.dispatchDraw(canvas);
		int size = frameSize();
		int top = frameTop();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xAA000000);
		canvas.drawRect(0, 0, getWidth(), top, paint);
		canvas.drawRect(0, top + size, getWidth(), getHeight(), paint);
		canvas.drawRect(0, top, horizontalPadding, top + size, paint);
		canvas.drawRect(getWidth() - horizontalPadding, top, getWidth(), top + size, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		canvas.drawRect(horizontalPadding, top, horizontalPadding + size, top + size, paint);
	}

	/**
	 * 裁切框内的图片
	 */
	public Bitmap clip() {
		int size = frameSize();
		// Needs a bitmap and a laid-out view; before layout the size is not positive and
		// createBitmap throws.
		Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Shifting by the frame's top-left maps view point (40, 460) to (0, 0) in the result.
		canvas.translate(-horizontalPadding, -frameTop());
		canvas.drawBitmap(bitmap, matrix, null);
		return result;
	}
}
