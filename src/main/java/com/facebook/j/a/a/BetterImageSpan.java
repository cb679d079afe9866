/*
 * Replaces a text range with a drawable placed on the baseline, on the descent line, or centred
 * between ascent and descent. getSize refreshes the drawable's size, reports its width as the
 * advance and widens the line's font metrics to fit it. draw then shifts the canvas by the same
 * vertical offset and paints the drawable there. Both use getOffsetAboveBaseline, so layout and
 * drawing agree as long as the drawable's bounds do not change between them.
 */
package com.facebook.j.a.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Draws the drawable in place of its text range. The span's advance is the drawable width, and its
 * height is merged into the line metrics.
 */
public class BetterImageSpan extends ReplacementSpan {
  // Alignment modes: bottom, baseline, center
  public static final int ALIGN_BOTTOM = 0;
  public static final int ALIGN_BASELINE = 1;
  public static final int ALIGN_CENTER = 2;

  /**
   * The span is sized by this drawable's bounds, so a drawable with empty bounds gives a span of
   * zero width and zero height.
   */
  private final Drawable mDrawable;
  /**
   * Cached by updateBounds from the drawable's bounds, and read by getOffsetAboveBaseline and
   * getSize.
   */
  private int mWidth;
  private int mHeight;
  private Rect mBounds;
  /**
   * Not normalized here: any value other than 0, 1 or 2 behaves like baseline through the default
   * branch.
   */
  private final int mAlignment;
  /**
   * Scratch object that draw fills on every call, so drawing allocates nothing.
   */
  private final Paint.FontMetricsInt mFontMetricsInt = new Paint.FontMetricsInt();

  /**
   * Defaults to baseline alignment.
   */
  public BetterImageSpan(Drawable drawable) {
    this(drawable, ALIGN_BASELINE);
  }

  public BetterImageSpan(Drawable drawable, @BetterImageSpanAlignment int alignment) {
    this.mDrawable = drawable;
    this.mAlignment = alignment;
    updateBounds();
  }

  /**
   * Known modes 0, 1 and 2 pass through. Any other value falls back to baseline (ALIGN_BASELINE).
   */
  public static final @BetterImageSpanAlignment int normalizeAlignment(int alignment) {
    switch (alignment) {
      case ALIGN_BASELINE:
      case ALIGN_BOTTOM:
      case ALIGN_CENTER:
        return alignment;
      default:
        return ALIGN_BASELINE;
    }
  }

  /**
   * Returns the drawable's top relative to the baseline, in the same units as the font ascent and
   * descent. Example: ascent -20, descent 5, mHeight 10. Center gives (25 - 10) / 2 + (-20) = -13,
   * bottom gives 5 - 10 = -5, and baseline gives -10.
   */
  private int getOffsetAboveBaseline(Paint.FontMetricsInt fm) {
    switch (mAlignment) {
      case ALIGN_BOTTOM:
        return fm.descent - mHeight;
      case ALIGN_CENTER:
        return ((fm.descent - fm.ascent) - mHeight) / 2 + fm.ascent;
      case ALIGN_BASELINE:
      default:
        return -mHeight;
    }
  }

  public Drawable getDrawable() {
    return mDrawable;
  }

  @SuppressWarnings("unused")
  public void updateBounds() {
    // Bounds are read again on every call, so a later setBounds on the drawable takes effect at
    // the next measure.
    this.mBounds = mDrawable.getBounds();
    this.mWidth = mBounds.width();
    this.mHeight = mBounds.height();
  }

  @Override
  public void draw(
      Canvas canvas,
      CharSequence text,
      int start,
      int end,
      float x,
      int top,
      int y,
      int bottom,
      Paint paint) {
    paint.getFontMetricsInt(mFontMetricsInt);
    // y is the baseline. The translate is undone afterwards so spans drawn later see an unchanged
    // canvas.
    final int translateY = y + getOffsetAboveBaseline(mFontMetricsInt);
    // The drawable paints inside its own bounds relative to this origin, so bounds with a nonzero
    // left or top move it further.
    canvas.translate(x, translateY);
    mDrawable.draw(canvas);
    canvas.translate(-x, -translateY);
  }

  @Override
  public int getSize(
      Paint paint,
      CharSequence text,
      int start,
      int end,
      Paint.FontMetricsInt fontMetrics) {
    // Recalculate the bounds and sizes before using them.
    updateBounds();

    // A null metrics object means only the width is wanted.
    if (fontMetrics == null) {
      return mWidth;
    }

    // Example: ascent -20, top -22, descent 5, bottom 7 and a baseline-aligned drawable 40 high
    // give an offset of -40 and a bottom of 0. Ascent and top become -40, while descent and bottom
    // stay unchanged.
    final int verticalOffset = getOffsetAboveBaseline(fontMetrics);
    final int bottom = verticalOffset + mHeight;

    // Line metrics only ever grow here, so a drawable taller than the font expands the line and
    // never shrinks it.
    if (verticalOffset < fontMetrics.ascent) {
      fontMetrics.ascent = verticalOffset;
    }
    if (verticalOffset < fontMetrics.top) {
      fontMetrics.top = verticalOffset;
    }
    if (bottom > fontMetrics.descent) {
      fontMetrics.descent = bottom;
    }
    if (bottom > fontMetrics.bottom) {
      fontMetrics.bottom = bottom;
    }

    return mWidth;
  }

  /**
   * Retained only in source, so it marks parameters and return values for readers and tools
   * without any runtime check.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface BetterImageSpanAlignment {}
}
