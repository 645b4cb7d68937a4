/*
 * Loads up to four team pictures with Picasso, one Target per picture, and counts down the
 * answers. Once all have answered, it draws them into a 200-pixel circle and sets that as the
 * image. A generation counter ties each answer to the call that asked for it, so a row reused for
 * another team never shows the earlier team's pictures. Failed or blank addresses count as answers
 * and get the placeholder, so the merge always runs once every slot is filled.
 */
package com.telverio.sportelos.gameon.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.telverio.sportelos.gameon.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Round picture made of several teams' pictures: two teams share it in halves, three as a half
 * and two quarters, four or more as quarters (the first four). A picture that has no address or
 * fails to load shows as the team placeholder.
 */
public class MergeImageView extends AppCompatImageView {

    /**
     * Pictures past the fourth are dropped.
     */
    private static final int MAX_PARTS = 4;
    private static final int SIZE = 200;

    /** Picasso keeps only weak references to its targets, so the view holds them while loading. */
    private final List<Target> targets = new ArrayList<>();
    /** Each call starts a new generation; answers for an older one (a recycled row) are ignored. */
    private int generation;

    public MergeImageView(Context context) {
        super(context);
    }

    public MergeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MergeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void createMergedBitmap(Activity activity, List<String> imageUrls, Object picassoTag) {
        final int run = ++generation;
        // Dropping the old targets lets Picasso forget the previous call's loads. Any that still
        // answer are stopped by the generation check.
        targets.clear();
        final int count = Math.min(imageUrls == null ? 0 : imageUrls.size(), MAX_PARTS);
        if (count == 0) {
            setImageResource(R.drawable.ic_team_green);
            return;
        }
        final Bitmap[] parts = new Bitmap[count];
        // A one-element array, so the anonymous targets can decrement a shared count. It reaches
        // zero exactly once, after the last slot is filled.
        final int[] pending = {count};
        for (int i = 0; i < count; i++) {
            final int index = i;
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    done(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    done(null);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }

                private void done(Bitmap bitmap) {
                    if (run != generation) {
                        return;
                    }
                    // The slot index keeps each picture in its own section, whichever load
                    // finishes first.
                    parts[index] = bitmap != null ? bitmap : placeholder();
                    if (--pending[0] == 0) {
                        setImageBitmap(merge(parts));
                    }
                }
            };
            targets.add(target);
            String url = imageUrls.get(i);
            if (url == null || url.trim().isEmpty()) {
                // This is called before the loop moves on, so a call whose addresses are all blank
                // merges synchronously inside this method.
                target.onBitmapFailed(null);
            } else {
                // The tag lets the caller pause or cancel all of a screen's loads together through
                // Picasso.
                Picasso.with(activity).load(url).tag(picassoTag).into(target);
            }
        }
    }

    private Bitmap placeholder() {
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_team_green);
        // decodeResource gives null when the drawable cannot be decoded as a bitmap, e.g. a
        // vector. The 1x1 empty bitmap keeps merge from drawing null.
        return b != null ? b : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    /** Draws the parts into their sections of a square and clips it to a circle. */
    static Bitmap merge(Bitmap[] parts) {
        Bitmap out = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Path circle = new Path();
        circle.addCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, Path.Direction.CW);
        // Clipping before any drawing keeps every part inside the circle.
        canvas.clipPath(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        int half = SIZE / 2;
        for (int i = 0; i < parts.length; i++) {
            // The source rect is the centre crop and the destination is the section, so each
            // picture fills its section without stretching.
            canvas.drawBitmap(parts[i], centerCrop(parts[i], section(parts.length, i, half)), section(parts.length, i, half), paint);
        }
        return out;
    }

    /** Section i of n: one part fills the square; two split it left and right; three give the left half and two right quarters. */
    public static Rect section(int n, int i, int half) {
        if (n == 1) {
            return new Rect(0, 0, SIZE, SIZE);
        }
        if (n == 2 || (n == 3 && i == 0)) {
            return i == 0 ? new Rect(0, 0, half, SIZE) : new Rect(half, 0, SIZE, SIZE);
        }
        if (n == 3) {
            return i == 1 ? new Rect(half, 0, SIZE, half) : new Rect(half, half, SIZE, SIZE);
        }
        // With four parts, i=0..3 fill top-left, top-right, bottom-left and bottom-right. For
        // example, i=3 gives x=100, y=100 and Rect(100,100,200,200).
        int x = (i % 2) * half;
        int y = (i / 2) * half;
        return new Rect(x, y, x + half, y + half);
    }

    /** The middle part of the picture with the section's proportions. */
    private static Rect centerCrop(Bitmap b, Rect dst) {
        int w = b.getWidth(), h = b.getHeight();
        // Long products compare aspect ratios without division or overflow; true means the picture
        // is wider than the section. Example: 400x300 into a 100x200 half gives 80000 > 30000, so
        // cw = 300*100/200 = 150 and the crop spans x 125..275 at full height.
        if ((long) w * dst.height() > (long) h * dst.width()) {
            int cw = Math.max(1, h * dst.width() / Math.max(1, dst.height()));
            return new Rect((w - cw) / 2, 0, (w - cw) / 2 + cw, h);
        }
        int ch = Math.max(1, w * dst.height() / Math.max(1, dst.width()));
        return new Rect(0, (h - ch) / 2, w, (h - ch) / 2 + ch);
    }
}
