/*
 * Checks how BetterImageSpan grows a line's font metrics to fit its drawable for each alignment,
 * and where draw places the drawable. The metrics are set by hand so each expected number can be
 * traced.
 */
package com.facebook.j.a.a;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BetterImageSpanTest {

    /** Ascent -20, descent 5, top -22, bottom 6; the drawable is 8 wide and 30 high. */
    private static int[] measure(int alignment, int height) {
        ColorDrawable drawable = new ColorDrawable();
        drawable.setBounds(0, 0, 8, height);
        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        fm.ascent = -20;
        fm.descent = 5;
        fm.top = -22;
        fm.bottom = 6;
        // getSize returns the drawable's width, 8, and edits fm in place, so the array reads the
        // metrics after the call.
        int width = new BetterImageSpan(drawable, alignment).getSize(new Paint(), "x", 0, 1, fm);
        return new int[]{width, fm.ascent, fm.top, fm.descent, fm.bottom};
    }

    /**
     * Bottom alignment puts the drawable's bottom on descent 5, so its top lands at 5 - 30 = -25,
     * above ascent -20 and top -22, and both move to -25.
     */
    @Test
    public void lineMetricsGrowToFitTheDrawableByAlignment() {
        // {advance, ascent, top, descent, bottom}
        assertEquals("[8, -25, -25, 5, 6]", java.util.Arrays.toString(measure(BetterImageSpan.ALIGN_BOTTOM, 30)));
        // Baseline alignment puts the bottom on 0, so ascent and top both become -30.
        assertEquals("[8, -30, -30, 5, 6]", java.util.Arrays.toString(measure(BetterImageSpan.ALIGN_BASELINE, 30)));
        // Centred on the midpoint of -20 and 5 (-7 in integer division), the 30-high drawable
        // spans -22 to 8, so descent and bottom grow to 8.
        assertEquals("[8, -22, -22, 8, 8]", java.util.Arrays.toString(measure(BetterImageSpan.ALIGN_CENTER, 30)));
        // An unknown mode measures as baseline, and a small drawable leaves the line as it is.
        assertEquals(BetterImageSpan.ALIGN_BASELINE, BetterImageSpan.normalizeAlignment(7));
        assertEquals("[8, -30, -30, 5, 6]", java.util.Arrays.toString(measure(7, 30)));
        // A 4-high drawable needs only -4 above the baseline, which ascent -20 already covers, so
        // top stays -22.
        assertEquals("[8, -20, -22, 5, 6]", java.util.Arrays.toString(measure(BetterImageSpan.ALIGN_BASELINE, 4)));

        ColorDrawable drawable = new ColorDrawable();
        drawable.setBounds(0, 0, 8, 30);
        // With null metrics only the width comes back.
        assertEquals(8, new BetterImageSpan(drawable).getSize(new Paint(), "x", 0, 1, null));
    }

    @Test
    public void drawPutsTheDrawableAtItsOffsetAndLeavesTheCanvasAsItWas() {
        float[] translation = new float[2];
        float[] drawnAt = new float[2];
        // Only translate is tracked, so draw must undo its own offset with a reverse translate;
        // offsets undone by save and restore would leave nonzero sums here.
        Canvas canvas = new Canvas() {
            @Override
            public void translate(float dx, float dy) {
                translation[0] += dx;
                translation[1] += dy;
            }
        };
        ColorDrawable drawable = new ColorDrawable() {
            @Override
            public void draw(Canvas c) {
                drawnAt[0] = translation[0];
                drawnAt[1] = translation[1];
            }
        };
        drawable.setBounds(0, 0, 8, 30);
        Paint paint = new Paint();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        new BetterImageSpan(drawable, BetterImageSpan.ALIGN_BOTTOM).draw(canvas, "x", 0, 1, 12f, 0, 100, 120, paint);
        assertEquals(12f, drawnAt[0], 0f);
        // x is 12 and baseline y is 100, so the bottom-aligned drawable's top is the baseline plus
        // the paint's descent, less its height of 30.
        assertEquals(100 + fm.descent - 30, drawnAt[1], 0f);
        assertEquals(0f, translation[0], 0f);
        assertEquals(0f, translation[1], 0f);
    }
}
