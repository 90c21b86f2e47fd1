/*
 * Holds the paints and geometry used to draw a CircleProgress ring or disc. The three paints share
 * the anti-aliasing, fill or stroke style and stroke width. updateBounds insets the drawing
 * rectangle by half the stroke width plus either a fixed padding or the view's own padding.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.RectF;

import me.belrinia.android.widget.CircleProgress;

public class CircleProgressPainter
{
  public Paint progressPaint;
  public Paint trackPaint;
  public Paint backgroundPaint;
  public RectF bounds;
  public boolean filled;
  public int padding;
  public int strokeWidth;
  public int color;
  public int startAngle;

  /**
   * All three paints start anti-aliased and filled with a zero stroke width. Progress and track
   * start with the same colour, and the background has its own colour.
   */
  public CircleProgressPainter(CircleProgress progress)
  {
    this.bounds = new RectF();
    this.filled = true;
    this.padding = 0;
    this.strokeWidth = 0;
    this.color = -1691881;
    // This is -90 degrees. Canvas arc angles run clockwise from the 3 o'clock position, so -90 is
    // 12 o'clock.
    this.startAngle = -90;
    this.progressPaint = new Paint();
    this.progressPaint.setAntiAlias(true);
    this.progressPaint.setStyle(Paint.Style.FILL);
    // In Paint, a stroke width of 0 draws one-pixel hairlines.
    this.progressPaint.setStrokeWidth(this.strokeWidth);
    this.progressPaint.setColor(this.color);
    this.trackPaint = new Paint();
    this.trackPaint.setAntiAlias(true);
    this.trackPaint.setStyle(Paint.Style.FILL);
    this.trackPaint.setStrokeWidth(this.strokeWidth);
    this.trackPaint.setColor(this.color);
    this.backgroundPaint = new Paint();
    this.backgroundPaint.setAntiAlias(true);
    this.backgroundPaint.setStyle(Paint.Style.FILL);
    this.backgroundPaint.setStrokeWidth(this.strokeWidth);
    this.backgroundPaint.setColor(587202559);
    
    this.progress = progress;
  }

  /**
   * Only the three paints change. The strokeWidth field, which updateBounds reads, is left as it
   * is.
   */
  public void setStrokeWidth(int strokeWidth) {
    this.progressPaint.setStrokeWidth(strokeWidth);
    this.trackPaint.setStrokeWidth(strokeWidth);
    this.backgroundPaint.setStrokeWidth(strokeWidth);
  }

  /**
   * Half the stroke is inset on each side so a stroked edge stays inside the view. For example,
   * with padding 0, view paddings of 4, strokeWidth 10 and width 100, left is 4+5=9 and right is
   * 100-4-5=91. strokeWidth / 2 uses integer division, so a width of 5 insets by 2.
   */
  public void updateBounds(int width, int height) {
    // A non-zero padding field replaces the view's own padding on all four sides.
    if (this.padding != 0)
      this.bounds.set(this.strokeWidth / 2 + this.padding, this.strokeWidth / 2 + this.padding, width - this.strokeWidth / 2 - this.padding, height - this.strokeWidth / 2 - this.padding);
    else {
      int paddingLeft = progress.getPaddingLeft();
      int paddingRight = progress.getPaddingRight();
      int paddingTop = progress.getPaddingTop();
      int paddingBottom = progress.getPaddingBottom();

      this.bounds.set(paddingLeft + this.strokeWidth / 2, paddingTop + this.strokeWidth / 2, width - paddingRight - this.strokeWidth / 2, height - paddingBottom - this.strokeWidth / 2);
    }
  }

  public void setFilled(boolean filled)
  {
    this.filled = filled;

    // The track and background switch with the progress paint, so all three parts are either
    // filled or outlined together.
    if (filled) {
      this.progressPaint.setStyle(Paint.Style.FILL);
      this.trackPaint.setStyle(Paint.Style.FILL);
      this.backgroundPaint.setStyle(Paint.Style.FILL);
    } else {
      this.progressPaint.setStyle(Paint.Style.STROKE);
      this.trackPaint.setStyle(Paint.Style.STROKE);
      this.backgroundPaint.setStyle(Paint.Style.STROKE);
    }
  }

  public void setColor(int color) {
    this.progressPaint.setColor(color);
    // The track keeps the RGB of the colour with alpha 0x66 (102 of 255). For example, 0xFF3366CC
    // becomes 0x663366CC. The color field and the background paint are not changed.
    this.trackPaint.setColor(0x66000000 | 0xFFFFFF & color);
  }
  /**
   * The view whose padding updateBounds reads when the padding field is 0.
   */
  final CircleProgress progress;
}
