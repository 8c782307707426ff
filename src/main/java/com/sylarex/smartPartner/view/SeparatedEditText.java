/*
 * Takes over the drawing of an AppCompatEditText: onDraw never calls the superclass, so the normal
 * text and background are not drawn. Instead it lays out boxCount square boxes centred in the view
 * and paints each typed character centred in its box. The constructor caps the input at boxCount
 * characters, so characters never outnumber boxes.
 */
package com.sylarex.smartPartner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A field for a short code drawn as separate boxes, one character in each; it takes at most as many
 * characters as it has boxes: the layout's android:maxLength, 6 without one.
 */
public class SeparatedEditText extends AppCompatEditText {
    private final int boxCount;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public SeparatedEditText(Context context) {
        this(context, null);
    }

    public SeparatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads maxLength from the android namespace of the XML attributes, defaulting to 6 when
        // it is absent. Built from code without attributes, the field always has 6 boxes.
        boxCount = attrs == null ? 6
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 6);
        // Replaces every filter from the XML with a single length filter of the same size.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(boxCount)});
        setCursorVisible(false);
        // With no background, only the boxes outline the field.
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        // The stroke is one dp wide, since density is pixels per dp.
        boxPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        boxPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShowCursor(boolean showCursor) {
        setCursorVisible(showCursor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        float gap = getResources().getDisplayMetrics().density * 6;
        // The box side is the width left after the gaps divided by boxCount, capped at the height
        // minus 2 px so strokes are not clipped. For example, width 600 at density 2 gives a 12 px
        // gap, and 6 boxes give (600 − 60) / 6 = 90; with height 100 this is min(90, 98) = 90.
        float size = Math.min((getWidth() - gap * (boxCount - 1)) / boxCount, getHeight() - 2f);
        float total = size * boxCount + gap * (boxCount - 1);
        // In that example the total is 600, so left is 0. When the height limits the box size, the
        // group is centred horizontally.
        float left = (getWidth() - total) / 2f;
        float top = (getHeight() - size) / 2f;
        CharSequence text = getText() == null ? "" : getText();
        for (int i = 0; i < boxCount; i++) {
            float x = left + i * (size + gap);
            box.set(x, top, x + size, top + size);
            canvas.drawRoundRect(box, 4, 4, boxPaint);
            // Boxes past the end of the text stay empty.
            if (i < text.length()) {
                // ascent is negative, so subtracting half of ascent + descent from the box centre
                // centres the glyph vertically.
                float baseline = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
                canvas.drawText(String.valueOf(text.charAt(i)), box.centerX(), baseline, textPaint);
            }
        }
    }
}
