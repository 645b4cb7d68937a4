/*
 * Shows each seeding match as two team slots and moves teams between those slots and a pool of
 * unplaced teams that the hosting activity's fragment holds. setTeam puts a team into the first
 * open slot. Tapping a filled slot clears it in the model, appends that team to the pool adapter's
 * myTeamsModels list and refreshes both adapters. The match list is held by reference, so both
 * paths change the caller's models in place, and the host must be a
 * TournamentManualSeedingCreateActivity because the click handlers cast it to reach the pool.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TournamentManualSeedingCreateActivity;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentVersusModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TournamentManualSeedingVersusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Activity activity;

	List<TournamentVersusModel> tournamentVersusModels;

	public TournamentManualSeedingVersusAdapter(Activity activity, List<TournamentVersusModel> tournamentVersusModels) {
		this.tournamentVersusModels = tournamentVersusModels;
		this.activity = activity;
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_tournament_manual_seeding_versus_team, parent, false);
		return new VIHolder(view);
	}

	@Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
	{
		// Holders are recycled, so names and slot tags are reset before use; otherwise an empty
		// slot would keep the name and click target of a team bound there earlier.
		final TournamentVersusModel tournamentVersusModel = tournamentVersusModels.get(position);
		((VIHolder) holder).tv_first_team.setText("");
		((VIHolder) holder).tv_second_team.setText("");
		((VIHolder) holder).ll_first_team_versus.setTag(null);
		((VIHolder) holder).ll_second_team_versus.setTag(null);
		try
		{
			// Binding Uri.EMPTY into both images replaces whatever request the recycled views had,
			// so an empty slot shows no earlier icon; failures here are only printed.
			Picasso.with(activity).load(Uri.EMPTY).fit().centerCrop()
					.transform(new CircleTransform())
					.into(((VIHolder) holder).iv_first_team);
			Picasso.with(activity).load(Uri.EMPTY).fit().centerCrop()
					.transform(new CircleTransform())
					.into(((VIHolder) holder).iv_second_team);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// A present team gets its name, its row position stored as the name view's tag and its
		// model stored as the slot layout's tag; the click handler reads both, and a null layout
		// tag marks the slot as empty.
		if (tournamentVersusModel.getTeam1() != null)
		{
			((VIHolder) holder).tv_first_team.setText(tournamentVersusModel.getTeam1().getName());
			((VIHolder) holder).tv_first_team.setTag(position);
			((VIHolder) holder).ll_first_team_versus.setTag(tournamentVersusModel.getTeam1());
			try
			{
				// The icon URL is the download path plus the team's image name, e.g. team7.png
				// gives .../download/team7.png; the blank drawable shows while loading and the
				// green team drawable shows on error.
				String url = "http://api.teamcloud.example/pub/download/" + tournamentVersusModel.getTeam1().getImageIcon();
				Picasso.with(activity).load(url).placeholder(R.drawable.ic_blank).error(R.drawable.ic_team_green)
						.fit().centerCrop().transform(new CircleTransform()).into(((VIHolder) holder).iv_first_team);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		if (tournamentVersusModel.getTeam2() != null)
		{
			((VIHolder) holder).tv_second_team.setText(tournamentVersusModel.getTeam2().getName());
			((VIHolder) holder).tv_second_team.setTag(position);
			((VIHolder) holder).ll_second_team_versus.setTag(tournamentVersusModel.getTeam2());
			try
			{
				String url = "http://api.teamcloud.example/pub/download/" + tournamentVersusModel.getTeam2().getImageIcon();
				Picasso.with(activity).load(url).placeholder(R.drawable.ic_blank).error(R.drawable.ic_team_green)
						.fit().centerCrop().transform(new CircleTransform()).into(((VIHolder) holder).iv_second_team);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		((VIHolder) holder).ll_first_team_versus.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view)
			{
				// The layout tag set in bind holds the team, so a tap on an empty slot finds null
				// and does nothing.
				TeamsModel model = (TeamsModel) view.getTag();
				if (model != null)
				{
					TextView teamName = (TextView) view.findViewById(R.id.tv_first_team);
					// The row index comes from the name view's tag, which bind sets only for a
					// filled slot, so it is present whenever model is non-null.
					int position = (Integer) teamName.getTag();
					// Clearing the slot and appending the team to the pool list moves it back
					// among the unplaced teams; both adapters are refreshed so the pool shows it
					// and this row shows the slot empty.
					tournamentVersusModels.get(position).setTeam1(null);
					((TournamentManualSeedingCreateActivity) activity).manualSeedingFragment.setupAdapter.myTeamsModels
							.add(model);
					((TournamentManualSeedingCreateActivity) activity).manualSeedingFragment.setupAdapter
							.notifyDataSetChanged();
					((VIHolder) holder).ll_first_team_versus.setTag(null);
					TournamentManualSeedingVersusAdapter.this.notifyDataSetChanged();
				}

			}
		});

		((VIHolder) holder).ll_second_team_versus.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view)
			{
				TeamsModel model = (TeamsModel) view.getTag();
				if (model != null)
				{
					TextView teamName = (TextView) view.findViewById(R.id.tv_second_team);
					int position = (Integer) teamName.getTag();
					tournamentVersusModels.get(position).setTeam2(null);
					((TournamentManualSeedingCreateActivity) activity).manualSeedingFragment.setupAdapter.myTeamsModels
							.add(model);
					((TournamentManualSeedingCreateActivity) activity).manualSeedingFragment.setupAdapter
							.notifyDataSetChanged();
					((VIHolder) holder).ll_second_team_versus.setTag(null);
					TournamentManualSeedingVersusAdapter.this.notifyDataSetChanged();
				}
			}
		});
	}

	@Override public int getItemCount()
	{
		return tournamentVersusModels.size();
	}

	private class VIHolder extends RecyclerView.ViewHolder {

		private ImageView iv_first_team;
		private ImageView iv_second_team;
		private TextView  tv_first_team;
		private TextView  tv_second_team;
		private LinearLayout ll_first_team_versus, ll_second_team_versus;

		public VIHolder(View itemView)
		{
			super(itemView);
			iv_first_team = (ImageView) itemView.findViewById(R.id.iv_first_team);
			iv_second_team = (ImageView) itemView.findViewById(R.id.iv_second_team);
			tv_first_team = (TextView) itemView.findViewById(R.id.tv_first_team);
			tv_second_team = (TextView) itemView.findViewById(R.id.tv_second_team);
			ll_first_team_versus = (LinearLayout) itemView.findViewById(R.id.ll_first_team_versus);
			ll_second_team_versus = (LinearLayout) itemView.findViewById(R.id.ll_second_team_versus);
		}
	}

	/**
	 * Scans matches in order and fills only the first open slot, team1 before team2, then
	 * refreshes and stops. With matches (A, empty) and (empty, empty), setTeam(C) gives (A, C) and
	 * leaves the second match alone; when every slot is filled, nothing changes and nothing is
	 * refreshed.
	 */
	public void setTeam(TeamsModel teamsModel)
	{
		for (TournamentVersusModel model : tournamentVersusModels)
		{
			if (model.getTeam1() == null || model.getTeam2() == null)
			{
				if (model.getTeam1() == null)
				{
					model.setTeam1(teamsModel);
				}
				else
				{
					model.setTeam2(teamsModel);
				}
				notifyDataSetChanged();
				break;
			}
		}
	}
}
