/*
 * Inflates the soccer event tab and exposes its goal-count RecyclerView through a public field for
 * other code to fill.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;

public class SoccerEventFragment extends Fragment {
    /**
     * Null until onCreateView has run.
     */
    public RecyclerView rv_goal_count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_soccer_event, container, false);
        rv_goal_count = (RecyclerView) view.findViewById(R.id.rv_goal_count);
        return view;
    }
}
