/*
 * Keeps a largest text size and marks a resize whenever the text, the view's size or that largest
 * size changes. The resize itself runs in onLayout, once width and height are known. It applies
 * the largest size if that fits, or otherwise a smaller size found by binary search. The resizing
 * flag stops the view's own size changes from overwriting the largest size.
 */
package com.telverio.sportelos.gameon.custom;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shrinks its text size, down to 8sp, until the text fits its width and height.
 * The size set in XML or by setTextSize is the largest size used.
 */
public class AutoResizeTextView extends AppCompatTextView {

    /**
     * Converted to pixels for the screen's density in the constructor.
     */
    private static final float MIN_TEXT_SIZE_SP = 8f;

    /**
     * In pixels. It starts from the styled size and is updated only by outside calls to
     * setTextSize.
     */
    private float maxTextSize;
    private float minTextSize;
    /**
     * True only while resizeText applies its own size.
     */
    private boolean resizing;
    private boolean needsResize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // After super runs, the XML and style attributes have been applied, so this is the styled
        // size in pixels.
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // An outside call sets a new upper bound, while resizeText's own call leaves that bound
        // alone.
        if (!resizing) {
            maxTextSize = getTextSize();
            needsResize = true;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        needsResize = true;
        // requestLayout makes onLayout run, so the resize happens even when the view's bounds do
        // not change.
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onSizeChanged runs during layout, just before onLayout in the same pass, so the flag set
        // here is seen there.
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || needsResize) {
            resizeText();
        }
    }

    private void resizeText() {
        needsResize = false;
        // Compound padding includes any drawables, so only the area available for the text is
        // measured.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        CharSequence text = getText();
        // Before the first layout, or with no text, the current size is left as it is.
        if (width <= 0 || height <= 0 || text == null || text.length() == 0 || maxTextSize <= 0) {
            return;
        }
        // If the largest size is below 8sp, low equals high and the search never runs, so the set
        // size is kept as it is.
        float low = Math.min(minTextSize, maxTextSize);
        float high = maxTextSize;
        float size = high;
        // Example: with a largest size of 40px and a smallest of 16px where 40 does not fit, the
        // search tries 28, then 34 or 22, and keeps halving the gap until it is at most half a
        // pixel. If no tried size fits, the smallest size is used, and the text may still overflow
        // at that size.
        if (!fits(text, size, width, height)) {
            // Binary search for the largest size that fits, to a precision of half a pixel.
            size = low;
            while (high - low > 0.5f) {
                float mid = (low + high) / 2f;
                if (fits(text, mid, width, height)) {
                    low = mid;
                    size = mid;
                } else {
                    high = mid;
                }
            }
        }
        resizing = true;
        // Calls super directly, in pixels, so the result is not converted again. The flag keeps
        // the override above from treating this call as a new largest size.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        resizing = false;
    }

    private boolean fits(CharSequence text, float size, int width, int height) {
        // Works on a copy so that measuring at trial sizes never changes the view's own paint.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        int maxLines = getMaxLines();
        // On a single line, the whole text must fit the width and one line's font spacing must fit
        // the height.
        if (maxLines == 1) {
            return paint.measureText(text, 0, text.length()) <= width
                    && paint.getFontMetricsInt(null) <= height;
        }
        // With more than one line, the text is wrapped at the width using the view's own line
        // spacing and font padding, the same way it will actually be drawn.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        // Too many lines fails even if the height would fit. getMaxLines is not positive when no
        // limit is set, so then only the height counts.
        if (maxLines > 0 && layout.getLineCount() > maxLines) {
            return false;
        }
        return layout.getHeight() <= height;
    }
}
