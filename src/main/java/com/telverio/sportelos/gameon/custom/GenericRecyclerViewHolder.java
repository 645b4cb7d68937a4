/*
 * Row holders that each look up their views once in the constructor and, on every bind(Object),
 * cast or stringify the item and write it into those views. A holder can be rebound to many items
 * as RecyclerView recycles rows.
 */
package com.telverio.sportelos.gameon.custom;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.NameCodeModel;

/**
 * The row holders GenericAdapter can build: each has a public (View) constructor and binds one
 * item of the list.
 */
public class GenericRecyclerViewHolder {

    /**
     * Common base, so the adapter can call bind without knowing the row type. Because a recycled
     * holder still shows the previous item, bind must set every view it touches.
     */
    public abstract static class BindingHolder extends RecyclerView.ViewHolder {
        public BindingHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(Object item);
    }

    /** A tag (a String) in R.layout.item_tags. */
    public static class TagsHolder extends BindingHolder {
        private final TextView tv_tag;

        public TagsHolder(View itemView) {
            super(itemView);
            tv_tag = itemView.findViewById(R.id.tv_tag);
        }

        @Override
        public void bind(Object item) {
            // String.valueOf turns a null item into the text "null" instead of throwing.
            tv_tag.setText(String.valueOf(item));
        }
    }

    /** One recent result of a team ("WON", "LOST" or "TIE") in R.layout.item_recent_match_indicator. */
    public static class TeamStatsIndicatorHolder extends BindingHolder {
        private final TextView tv_indicator;

        public TeamStatsIndicatorHolder(View itemView) {
            super(itemView);
            tv_indicator = itemView.findViewById(R.id.tv_indicator);
        }

        @Override
        public void bind(Object item) {
            String result = String.valueOf(item);
            // Only the first letter is shown, e.g. "WON" gives "W". An empty string would throw
            // here.
            tv_indicator.setText(result.substring(0, 1));
            // Any result other than WON or LOST, including TIE, gets the waiting colour.
            tv_indicator.setBackgroundResource("WON".equals(result) ? R.color.accepted
                    : "LOST".equals(result) ? R.color.rejected : R.color.waiting);
        }
    }

    /** A round (a NameCodeModel: round name, match count as text) in R.layout.item_rounds. */
    public static class RoundCountViewHolder extends BindingHolder {
        private final TextView tv_round_name;
        private final TextView tv_match_count;

        public RoundCountViewHolder(View itemView) {
            super(itemView);
            tv_round_name = itemView.findViewById(R.id.tv_round_name);
            tv_match_count = itemView.findViewById(R.id.tv_match_count);
        }

        @Override
        public void bind(Object item) {
            // The item must be a NameCodeModel; any other type fails here with a
            // ClassCastException.
            NameCodeModel round = (NameCodeModel) item;
            tv_round_name.setText(round.getName());
            tv_match_count.setText(round.getCode());
        }
    }
}
