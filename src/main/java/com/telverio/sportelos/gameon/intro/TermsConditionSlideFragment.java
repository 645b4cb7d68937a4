/*
 * Builds the final intro slide entirely in code and gates the intro on one check box. onCreateView
 * lays out a title, a scrolling terms text and the box, and copies the tick of any earlier box
 * into the new one. canMoveFurther then reads the current box, and the intro library asks for
 * cantMoveFurtherErrorMessage when it returns false.
 */
package com.telverio.sportelos.gameon.intro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.github.dreierf.materialintroscreen.SlideFragment;

/**
 * Last intro slide: shows the terms and conditions and keeps the user on this slide until the
 * "I accept the terms and conditions" box is ticked. The views are built in code, so the slide
 * needs no layout resource.
 */
public class TermsConditionSlideFragment extends SlideFragment {

    /**
     * Replaced on every onCreateView and null until the view is first built, which canMoveFurther
     * treats as not accepted.
     */
    private CheckBox cb_accept_terms;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // 24 dp in pixels: at density 2.0 this is 48 px, at 3.0 it is 72, and the cast drops any
        // fraction.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView tv_title = new TextView(context);
        tv_title.setText("Terms and Conditions");
        tv_title.setTextSize(22);
        tv_title.setTypeface(null, Typeface.BOLD);
        tv_title.setTextColor(Color.BLACK);
        root.addView(tv_title);

        ScrollView sv_terms = new ScrollView(context);
        TextView tv_terms = new TextView(context);
        tv_terms.setTextColor(Color.DKGRAY);
        tv_terms.setText("\n- Your profile, teams, matches and scores are shared with the other players, teams and"
                + " organisers you take part with.\n"
                + "- Post only content you have the right to share and that is respectful to others.\n"
                + "- Tournament organisers are responsible for their events, fees and rules.\n"
                + "- Your account can be suspended if these terms are not respected.\n");
        sv_terms.addView(tv_terms);
        // Height 0 with weight 1 gives the scroll view whatever height the title and check box
        // leave, so long terms scroll while the box stays on screen.
        root.addView(sv_terms, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // The state survives going back and forth between slides, since the slide keeps its view.
        boolean accepted = cb_accept_terms != null && cb_accept_terms.isChecked();
        // The old box has to be read above before this assignment replaces it, or the earlier tick
        // would be lost.
        cb_accept_terms = new CheckBox(context);
        cb_accept_terms.setText("I accept the terms and conditions");
        cb_accept_terms.setTextColor(Color.BLACK);
        cb_accept_terms.setTag("terms_accept");
        cb_accept_terms.setChecked(accepted);
        root.addView(cb_accept_terms);
        return root;
    }

    @Override
    public boolean canMoveFurther() {
        return cb_accept_terms != null && cb_accept_terms.isChecked();
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        // Text the intro shows when canMoveFurther blocks the step forward.
        return "Please accept the terms and conditions";
    }
}
