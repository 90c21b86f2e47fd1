/*
 * Shows a bitmap fitted in the view, with crop highlights that can be dragged over it. The matrix
 * shown is baseMatrix, which fits the bitmap, followed by suppMatrix, which holds later shifts.
 * applyMatrix rebuilds it and pushes it to the ImageView and to every HighlightView, so the
 * highlights follow the picture. A touch-down picks the highlight and edge to move, and each move
 * passes the finger's change to that highlight.
 */
package me.belrinia.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageCropper;

/**
 * Shows a bitmap fitted in the view and the crop highlights over it; the touched highlight is
 * moved or resized by dragging.
 */
public class CropImageView extends ImageView {

	public final List<HighlightView> highlightViews = new ArrayList<HighlightView>();

	private Bitmap bitmap;
	private ImageCropper cropImage;
	// fits the bitmap in the view
	private final Matrix baseMatrix = new Matrix();
	// moves made on top of the fit
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];

	private HighlightView motionHighlight;
	private int motionEdge;
	private float lastX;
	private float lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setCropImage(ImageCropper cropImage) {
		this.cropImage = cropImage;
	}

	public void reset() {
		highlightViews.clear();
		motionHighlight = null;
		bitmap = null;
		suppMatrix.reset();
		invalidate();
	}

	public void setBitmap(Bitmap bitmap, boolean resetSupp) {
		this.bitmap = bitmap;
		if (resetSupp) {
			suppMatrix.reset();
		}
		updateBaseMatrix();
	}

	/**
	 * Sets both the drawn image and the bitmap that the matrices are fitted to; setBitmap alone
	 * only refits.
	 */
	public void replaceBitmap(Bitmap bitmap, boolean resetSupp) {
		setImageBitmap(bitmap);
		setBitmap(bitmap, resetSupp);
	}

	public void addHighlight(HighlightView hv) {
		highlightViews.add(hv);
		invalidate();
	}

	@Override
	public Matrix getImageMatrix() {
		return displayMatrix;
	}

	public float getScale() {
		suppMatrix.getValues(values);
		// Only the extra zoom on top of the fit; this is 1 after a reset.
		return values[Matrix.MSCALE_X];
	}

	public void center(boolean horizontal, boolean vertical) {
		if (bitmap == null || getWidth() == 0) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		displayMatrix.mapRect(rect);
		float dx = horizontal ? centerDelta(rect.left, rect.right, getWidth()) : 0;
		float dy = vertical ? centerDelta(rect.top, rect.bottom, getHeight()) : 0;
		suppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	/**
	 * Gives the shift that centres a span shorter than size, or else closes a gap at either edge.
	 * E.g. span 50..250 in size 400: (400-200)/2-50 = 50, which moves it to 100..300.
	 */
	private static float centerDelta(float start, float end, int size) {
		if (end - start < size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	private void updateBaseMatrix() {
		baseMatrix.reset();
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			// E.g. an 800×600 bitmap in a 400×400 view gets scale 0.5, becomes 400×300 and is
			// moved down 50.
			float scale = Math.min((float) getWidth() / bitmap.getWidth(),
					(float) getHeight() / bitmap.getHeight());
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
					(getHeight() - bitmap.getHeight() * scale) / 2);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
		for (HighlightView hv : highlightViews) {
			hv.setMatrix(displayMatrix);
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Refits after every layout, since the view size decides the fit.
		updateBaseMatrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (HighlightView hv : highlightViews) {
			hv.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The first highlight that reports an edge wins; a touch that hits none picks nothing
			// to drag.
			for (HighlightView hv : highlightViews) {
				int edge = hv.getHit(event.getX(), event.getY());
				if (edge != HighlightView.GROW_NONE) {
					motionEdge = edge;
					motionHighlight = hv;
					lastX = event.getX();
					lastY = event.getY();
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (motionHighlight != null) {
				// Passes the change since the last event, so each move continues from where the
				// previous one ended.
				motionHighlight.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			motionHighlight = null;
			break;
		}
		// Always true, so the view keeps receiving the moves and the release of the gesture.
		return true;
	}
}
