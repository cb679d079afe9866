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
public class a_2 extends ReplacementSpan {
  // Alignment modes: bottom, baseline, center
  public static final int a = 0;
  public static final int b = 1;
  public static final int c = 2;

  private final Drawable i;
  private int d;
  private int e;
  private Rect f;
  private final int g;
  private final Paint.FontMetricsInt h = new Paint.FontMetricsInt();

  public a_2(Drawable drawable) {
    this(drawable, b);
  }

  public a_2(Drawable drawable, @a_3 int alignment) {
    this.i = drawable;
    this.g = alignment;
    b();
  }

  /**
   * Known modes 0, 1 and 2 pass through. Any other value falls back to baseline (b).
   */
  public static final @a_3 int a(int alignment) {
    switch (alignment) {
      case b:
      case a:
      case c:
        return alignment;
      default:
        return b;
    }
  }

  /**
   * Returns the drawable's top relative to the baseline, in the same units as the font ascent and
   * descent. Example: ascent -20, descent 5, e 10. Center gives (25 - 10) / 2 + (-20) = -13,
   * bottom gives 5 - 10 = -5, and baseline gives -10.
   */
  private int a(Paint.FontMetricsInt fm) {
    switch (g) {
      case a:
        return fm.descent - e;
      case c:
        return ((fm.descent - fm.ascent) - e) / 2 + fm.ascent;
      case b:
      default:
        return -e;
    }
  }

  public Drawable a() {
    return i;
  }

  @SuppressWarnings("unused")
  public void b() {
    // Bounds are read again on every call, so a later setBounds on the drawable takes effect at
    // the next measure.
    this.f = i.getBounds();
    this.d = f.width();
    this.e = f.height();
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
    paint.getFontMetricsInt(h);
    // y is the baseline. The translate is undone afterwards so spans drawn later see an unchanged
    // canvas.
    final int translateY = y + a(h);
    canvas.translate(x, translateY);
    i.draw(canvas);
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
    b();

    // A null metrics object means only the width is wanted.
    if (fontMetrics == null) {
      return d;
    }

    final int verticalOffset = a(fontMetrics);
    final int bottom = verticalOffset + e;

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

    return d;
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface a_3 {}
}
