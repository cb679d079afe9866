/*
 * Underlines all of its text by adding the underline paint flag once, when the view is inflated.
 */
package com.belletix.yovideodownloaderfree;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text shows underlined, as the URL of a list row. The row layouts inflate it.
 */
public class TextViewUnderLine extends TextView {

    public TextViewUnderLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The OR keeps every flag already set on the paint and adds only underlining.
        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
