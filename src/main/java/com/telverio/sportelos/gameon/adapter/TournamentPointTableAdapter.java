/*
 * Shows a points table for one list of tournament teams, with a header row at position 0 that
 * binds no data and one team row for each later position. The constructor sorts the given list in
 * place: first by team name ignoring case, then by points from high to low. Because
 * Collections.sort is stable, teams level on points stay in name order. Each row shows its
 * position, a short team code, the played, points, draw, lost and won values, and the team icon.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TournamentPointTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public List<TournamentTeamModel> tournamentTeamModels;

	Activity activity;

	public TournamentPointTableAdapter(List<TournamentTeamModel> tournamentTeamModels, Activity activity)
	{
		this.tournamentTeamModels = tournamentTeamModels;
		this.activity = activity;
		Collections.sort(tournamentTeamModels, new Comparator<TournamentTeamModel>() {
			@Override
			public int compare(TournamentTeamModel s1, TournamentTeamModel s2)
			{
				// If either argument is null this returns 1 without reading names, so the null
				// header entry that TournamentPoolPointTableAdapter inserts is not dereferenced
				// here.
				return s1 == null || s2 == null ? 1 : (s1.getTeamId().getName().toLowerCase().compareTo(s2
						.getTeamId().getName().toLowerCase()));
			}
		});
		Collections.sort(tournamentTeamModels, new Comparator<TournamentTeamModel>() {
			@Override public int compare(TournamentTeamModel s1, TournamentTeamModel s2)
			{
				// Points are strings parsed as integers, so a non-numeric value throws
				// NumberFormatException out of the constructor. For s1 with "7" and s2 with "4"
				// the result is 4 - 7 = -3, which puts s1 first, so higher points lead.
				return s1 == null || s2 == null ? 1 : Integer.parseInt(s2.getPoints()) -
						Integer.parseInt
								(s1.getPoints());
			}
		});
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if (viewType == 0)
		{
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_tournament_point_header_table, parent, false);
			return new VHHolder(view);
		}
		else if (viewType == 1)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tournament_point_table, parent,
					false);
			return new VIHolder(view);
		}
		else
		{
			throw new RuntimeException("there is no type that matches the type " + viewType +
					" + make sure your using types correctly");
		}
	}

	@Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
	{
		// Only team rows read the list, so the entry at index 0 is never displayed and the first
		// team row shows position 1. Names longer than two characters are cut to their first three
		// letters in upper case, so Rovers becomes ROV; shorter names are shown unchanged.
		if (holder instanceof VIHolder)
		{
			((VIHolder) holder).tv_pos.setText(position + "");
			((VIHolder) holder).tv_team.setText(tournamentTeamModels.get(position).getTeamId().getName()
					.length() > 2 ? tournamentTeamModels.get(position).getTeamId().getName().substring(0, 3)
					.toUpperCase() : tournamentTeamModels.get(position).getTeamId().getName());
			((VIHolder) holder).tv_pld.setText(" " + tournamentTeamModels.get(position).getPlayed());
			((VIHolder) holder).tv_pts.setText(" " + tournamentTeamModels.get(position).getPoints());

			((VIHolder) holder).tv_draw.setText(" " + tournamentTeamModels.get(position).getDraw());
			((VIHolder) holder).tv_lost.setText(" " + tournamentTeamModels.get(position).getLost());
			((VIHolder) holder).tv_won.setText(" " + tournamentTeamModels.get(position).getWon());

			try
			{
				String url = "http://api.teamcloud.example/pub/download/" + tournamentTeamModels.get(position).getTeamId()
						.getImageIcon();
				Utils.picassoWrapper(activity, url, null, null, R.drawable.ic_team_green, new
						CircleTransform(), ((VIHolder) holder).iv_team_pic);

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	@Override public int getItemCount()
	{
		return tournamentTeamModels.size();
	}

	@Override public int getItemViewType(int position)
	{
		if (position == 0)
		{
			return 0;
		}
		return 1;
	}

	private class VHHolder extends RecyclerView.ViewHolder {

		public VHHolder(View itemView)
		{
			super(itemView);

		}
	}

	private class VIHolder extends RecyclerView.ViewHolder {

		TextView tv_pos, tv_team, tv_pld, tv_pts, tv_draw, tv_lost, tv_won;
		ImageView iv_team_pic;

		public VIHolder(View itemView)
		{
			super(itemView);
			tv_pos = (TextView) itemView.findViewById(R.id.tv_pos);
			tv_team = (TextView) itemView.findViewById(R.id.tv_team);
			tv_pld = (TextView) itemView.findViewById(R.id.tv_pld);
			tv_pts = (TextView) itemView.findViewById(R.id.tv_pt);
			iv_team_pic = (ImageView) itemView.findViewById(R.id.iv_team_pic);
			tv_draw = (TextView) itemView.findViewById(R.id.tv_draw);
			tv_lost = (TextView) itemView.findViewById(R.id.tv_lost);
			tv_won = (TextView) itemView.findViewById(R.id.tv_won);
		}
	}
}
