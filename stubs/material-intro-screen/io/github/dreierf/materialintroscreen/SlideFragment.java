// Stand-in for material-intro-screen: one intro slide showing an image, a title and a description, built in code.
package io.github.dreierf.materialintroscreen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SlideFragment extends Fragment {

    static final String BACKGROUND_COLOR = "background_color";
    static final String BUTTONS_COLOR = "buttons_color";
    static final String IMAGE = "image";
    static final String TITLE = "title";
    static final String DESCRIPTION = "description";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int textColor = args.getInt(BACKGROUND_COLOR) != 0 ? Color.WHITE : Color.BLACK;
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);

        if (args.getInt(IMAGE) != 0) {
            ImageView image = new ImageView(context);
            try {
                image.setImageResource(args.getInt(IMAGE));
            } catch (RuntimeException e) {
                // A missing drawable leaves the image empty.
            }
            root.addView(image, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        TextView title = new TextView(context);
        title.setText(args.getString(TITLE, ""));
        title.setTextSize(24);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextColor(textColor);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView description = new TextView(context);
        description.setText(args.getString(DESCRIPTION, ""));
        description.setTextSize(16);
        description.setTextColor(textColor);
        description.setGravity(Gravity.CENTER);
        root.addView(description);
        return root;
    }

    /** Asked before leaving this slide forwards; false keeps it and shows cantMoveFurtherErrorMessage(). */
    public boolean canMoveFurther() {
        return true;
    }

    public String cantMoveFurtherErrorMessage() {
        return "Please complete this step first";
    }

    int backgroundColor() {
        return getArguments() != null ? getArguments().getInt(BACKGROUND_COLOR) : 0;
    }

    int buttonsColor() {
        return getArguments() != null ? getArguments().getInt(BUTTONS_COLOR) : 0;
    }
}
