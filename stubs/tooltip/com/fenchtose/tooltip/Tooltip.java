// Stand-in for tooltip: shows a content view next to an anchor view inside a container; a tap outside the content dismisses it.
package com.fenchtose.tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The tooltip covers its whole container and places the content by the anchor's position:
 * 0 above, 1 below, 2 left of, 3 right of the anchor (any other value: below). The content is
 * kept inside the container. The tip, when given, is a triangle between anchor and content.
 */
public class Tooltip extends ViewGroup {

    private final View content;
    private final View anchor;
    private final int position;
    private final int padding;
    private final Tip tip;
    private final Listener listener;
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tipPath = new Path();
    private boolean dismissed;

    private Tooltip(Builder builder) {
        super(builder.context);
        content = builder.content;
        anchor = builder.anchor;
        position = builder.position;
        padding = builder.padding;
        tip = builder.tip;
        listener = builder.listener;
        setWillNotDraw(false);
        if (tip != null) {
            tipPaint.setColor(tip.color);
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        addView(content);
    }

    /** Removes the tooltip from its container and tells the listener, once. */
    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int[] anchorAt = new int[2];
        int[] selfAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        getLocationInWindow(selfAt);
        int ax = anchorAt[0] - selfAt[0];
        int ay = anchorAt[1] - selfAt[1];
        int aw = anchor.getWidth();
        int ah = anchor.getHeight();
        int cw = content.getMeasuredWidth();
        int ch = content.getMeasuredHeight();
        int gap = padding + (tip != null ? tip.height : 0);

        int x;
        int y;
        switch (position) {
            case 0:
                x = ax + (aw - cw) / 2;
                y = ay - gap - ch;
                break;
            case 2:
                x = ax - gap - cw;
                y = ay + (ah - ch) / 2;
                break;
            case 3:
                x = ax + aw + gap;
                y = ay + (ah - ch) / 2;
                break;
            default:
                x = ax + (aw - cw) / 2;
                y = ay + ah + gap;
                break;
        }
        x = Math.max(0, Math.min(x, getWidth() - cw));
        y = Math.max(0, Math.min(y, getHeight() - ch));
        content.layout(x, y, x + cw, y + ch);

        tipPath.reset();
        if (tip != null) {
            float half = tip.width / 2f;
            switch (position) {
                case 0:
                    tipPath.moveTo(ax + aw / 2f - half, y + ch);
                    tipPath.lineTo(ax + aw / 2f + half, y + ch);
                    tipPath.lineTo(ax + aw / 2f, y + ch + tip.height);
                    break;
                case 2:
                    tipPath.moveTo(x + cw, ay + ah / 2f - half);
                    tipPath.lineTo(x + cw, ay + ah / 2f + half);
                    tipPath.lineTo(x + cw + tip.height, ay + ah / 2f);
                    break;
                case 3:
                    tipPath.moveTo(x, ay + ah / 2f - half);
                    tipPath.lineTo(x, ay + ah / 2f + half);
                    tipPath.lineTo(x - tip.height, ay + ah / 2f);
                    break;
                default:
                    tipPath.moveTo(ax + aw / 2f - half, y);
                    tipPath.lineTo(ax + aw / 2f + half, y);
                    tipPath.lineTo(ax + aw / 2f, y - tip.height);
                    break;
            }
            tipPath.close();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tip != null) {
            canvas.drawPath(tipPath, tipPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the content does not handle end up here; one outside the content dismisses.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            boolean inside = x >= content.getLeft() && x < content.getRight()
                    && y >= content.getTop() && y < content.getBottom();
            if (!inside) {
                dismiss();
            }
        }
        return true;
    }

    public static class Builder {

        private final Context context;
        private View anchor;
        private int position = 1;
        private View content;
        private ViewGroup container;
        private Tip tip;
        private int padding;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchor(View anchor, int position) {
            this.anchor = anchor;
            this.position = position;
            return this;
        }

        public Builder content(View content) {
            this.content = content;
            return this;
        }

        public Builder into(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder withTip(Tip tip) {
            this.tip = tip;
            return this;
        }

        /** Gap in pixels between the anchor and the content. */
        public Builder withPadding(int padding) {
            this.padding = padding;
            return this;
        }

        /** The content is always kept inside the container here. */
        public Builder autoAdjust(boolean autoAdjust) {
            // The argument is ignored. In the library, passing false leaves the content where the
            // position puts it, even when it would overflow.
            return this;
        }

        public Builder withListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Adds the tooltip on top of the container's other children and returns it. A LinearLayout
         * cannot overlay its children, so the screen's content frame is used instead of one.
         */
        public Tooltip show() {
            Tooltip tooltip = new Tooltip(this);
            ViewGroup target = container;
            if (target instanceof LinearLayout) {
                View frame = target.getRootView().findViewById(android.R.id.content);
                if (frame instanceof ViewGroup) {
                    target = (ViewGroup) frame;
                }
            }
            target.addView(tooltip, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return tooltip;
        }
    }

    public static class Tip {

        final int width;
        final int height;
        final int color;

        public Tip(int width, int height, int color) {
            this.width = width;
            this.height = height;
            this.color = color;
        }
    }

    public interface Listener {

        void onDismissed();
    }
}
