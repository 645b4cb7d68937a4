/*
 * An abstract RecyclerView adapter base that exposes a public list of one-to-one challenge models,
 * leaving view holders, binding and item count to subclasses.
 */
package com.telverio.sportelos.gameon.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;

import java.util.List;

public abstract class TournamentSchedulingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Challenge1to1Model> chlngTeamsModels;

    public void groupMatchBySchedule(final List<Challenge1to1Model> challenge1to1Models) {
        throw null;
    }
}
