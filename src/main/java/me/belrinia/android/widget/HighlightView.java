/*
 * A crop box that lives in bitmap coordinates and keeps a screen copy for drawing. The caller
 * calls setup first, then hands touches to getHit to pick a mode and passes each finger move to
 * handleMotion. handleMotion converts the move to bitmap pixels and calls moveBy or growBy, which
 * clamp the box to imageRect and then refresh drawRect and invalidate the view.
 */
package me.belrinia.android.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The crop box over a CropImageView: kept in bitmap coordinates, drawn through the view's image
 * matrix with the outside dimmed; dragged inside it moves, dragged at an edge it grows.
 */
public class HighlightView {

	/**
	 * Values are bit flags, so a touch near a corner combines two of them, for example GROW_LEFT |
	 * GROW_TOP = 10. GROW_NONE and MOVE are always used on their own.
	 */
	static final int GROW_NONE = 1;
	static final int GROW_LEFT = 2;
	static final int GROW_RIGHT = 4;
	static final int GROW_TOP = 8;
	static final int GROW_BOTTOM = 16;
	static final int MOVE = 32;
	// how near an edge, in pixels, a touch grabs it
	private static final float EDGE_SLOP = 24F;
	/**
	 * In bitmap pixels. growBy rejects any change that would leave either side shorter than this.
	 */
	private static final float MIN_SIZE = 25F;

	private final CropImageView view;
	private final Matrix matrix = new Matrix();
	private RectF imageRect;
	/**
	 * setup keeps the caller's object, and moveBy and growBy change it in place.
	 */
	private RectF cropRect;
	/**
	 * Screen copy of cropRect, recomputed after every change to matrix or cropRect.
	 */
	private Rect drawRect;
	private boolean focus;
	private boolean maintainAspectRatio;
	private float aspectRatio;

	private final Paint dimPaint = new Paint();
	private final Paint outlinePaint = new Paint();

	public HighlightView(CropImageView view) {
		this.view = view;
		dimPaint.setColor(0x99000000);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3F);
		outlinePaint.setAntiAlias(true);
	}

	public void setup(Matrix imageMatrix, Rect imageRect, RectF cropRect, boolean circle,
			boolean maintainAspectRatio) {
		this.matrix.set(imageMatrix);
		this.imageRect = new RectF(imageRect);
		this.cropRect = cropRect;
		this.maintainAspectRatio = maintainAspectRatio;
		// Fixed from the starting box, for example 300x200 gives 1.5.
		this.aspectRatio = cropRect.width() / cropRect.height();
		this.drawRect = computeLayout();
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
		view.invalidate();
	}

	/** The crop box in bitmap coordinates. */
	public Rect getCropRect() {
		// The casts truncate fractional edges toward zero.
		return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right,
				(int) cropRect.bottom);
	}

	void setMatrix(Matrix imageMatrix) {
		matrix.set(imageMatrix);
		drawRect = computeLayout();
	}

	private Rect computeLayout() {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right),
				Math.round(r.bottom));
	}

	void draw(Canvas canvas) {
		Rect r = drawRect;
		if (focus) {
			int w = view.getWidth();
			int h = view.getHeight();
			// The strips above and below span the full width, while the side strips cover only the
			// rows between them, so no area is dimmed twice.
			canvas.drawRect(0, 0, w, r.top, dimPaint);
			canvas.drawRect(0, r.bottom, w, h, dimPaint);
			canvas.drawRect(0, r.top, r.left, r.bottom, dimPaint);
			canvas.drawRect(r.right, r.top, w, r.bottom, dimPaint);
			outlinePaint.setColor(0xFFFF8A00);
		} else {
			outlinePaint.setColor(0xFF000000);
		}
		canvas.drawRect(r, outlinePaint);
	}

	int getHit(float x, float y) {
		// Built from the current matrix rather than from drawRect.
		Rect r = computeLayout();
		int hit = 0;
		boolean inX = x >= r.left - EDGE_SLOP && x < r.right + EDGE_SLOP;
		boolean inY = y >= r.top - EDGE_SLOP && y < r.bottom + EDGE_SLOP;
		// A touch within the slop of two edges sets both bits. For a box with left edge at 100, a
		// touch at x=110 inside the vertical range gives GROW_LEFT.
		if (inY && Math.abs(x - r.left) < EDGE_SLOP)
			hit |= GROW_LEFT;
		if (inY && Math.abs(x - r.right) < EDGE_SLOP)
			hit |= GROW_RIGHT;
		if (inX && Math.abs(y - r.top) < EDGE_SLOP)
			hit |= GROW_TOP;
		if (inX && Math.abs(y - r.bottom) < EDGE_SLOP)
			hit |= GROW_BOTTOM;
		if (hit == 0)
			hit = r.contains((int) x, (int) y) ? MOVE : GROW_NONE;
		return hit;
	}

	/** dx, dy: the finger's move on screen. */
	void handleMotion(int edge, float dx, float dy) {
		Rect r = computeLayout();
		// The zero-size check also guards the divisions below.
		if (edge == GROW_NONE || r.width() == 0 || r.height() == 0)
			return;
		// screen pixels to bitmap pixels
		dx *= cropRect.width() / r.width();
		// For example, a box 400 bitmap pixels wide shown 200 pixels wide gives a factor of 2, so
		// a 10-pixel finger move becomes 20.
		dy *= cropRect.height() / r.height();
		if (edge == MOVE) {
			moveBy(dx, dy);
			return;
		}
		// Only the axes of the grabbed edges change.
		if ((edge & (GROW_LEFT | GROW_RIGHT)) == 0)
			dx = 0;
		if ((edge & (GROW_TOP | GROW_BOTTOM)) == 0)
			dy = 0;
		// Moving a left or top edge outward is a negative delta, so its sign is flipped to make it
		// grow. growBy then moves both opposite sides.
		growBy((edge & GROW_LEFT) != 0 ? -dx : dx, (edge & GROW_TOP) != 0 ? -dy : dy);
	}

	private void moveBy(float dx, float dy) {
		cropRect.offset(dx, dy);
		// First shifts back right or down past the left and top bounds, then back left or up past
		// the right and bottom bounds.
		cropRect.offset(Math.max(0, imageRect.left - cropRect.left),
				Math.max(0, imageRect.top - cropRect.top));
		cropRect.offset(Math.min(0, imageRect.right - cropRect.right),
				Math.min(0, imageRect.bottom - cropRect.bottom));
		drawRect = computeLayout();
		view.invalidate();
	}

	/** Grows (or shrinks) each side by dx, dy, keeping the centre where it can. */
	private void growBy(float dx, float dy) {
		if (maintainAspectRatio) {
			// With a fixed ratio, one delta is derived from the other, for example ratio 1.5 and
			// dx 6 give dy 4.
			if (dx != 0)
				dy = dx / aspectRatio;
			else
				dx = dy * aspectRatio;
		}
		RectF r = new RectF(cropRect);
		// Each side may grow by at most half the space left, so the box never gets wider than the
		// image.
		if (r.width() + 2 * dx > imageRect.width()) {
			dx = (imageRect.width() - r.width()) / 2;
			if (maintainAspectRatio)
				dy = dx / aspectRatio;
		}
		if (r.height() + 2 * dy > imageRect.height()) {
			dy = (imageRect.height() - r.height()) / 2;
			if (maintainAspectRatio)
				dx = dy * aspectRatio;
		}
		// A negative inset widens by 2*dx and heightens by 2*dy around the centre.
		r.inset(-dx, -dy);
		if (r.width() < MIN_SIZE || r.height() < MIN_SIZE)
			return;
		// Once the size fits, this shifts the box back inside the image without resizing it.
		if (r.left < imageRect.left)
			r.offset(imageRect.left - r.left, 0);
		else if (r.right > imageRect.right)
			r.offset(imageRect.right - r.right, 0);
		if (r.top < imageRect.top)
			r.offset(0, imageRect.top - r.top);
		else if (r.bottom > imageRect.bottom)
			r.offset(0, imageRect.bottom - r.bottom);
		cropRect.set(r);
		drawRect = computeLayout();
		view.invalidate();
	}
}
