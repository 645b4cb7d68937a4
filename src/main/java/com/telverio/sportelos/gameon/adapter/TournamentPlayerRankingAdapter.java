/*
 * Lists player rankings for a tournament, with a header row at position 0 and one player row for
 * each later position, all read from the same list. For football and hockey tournaments, the
 * header relabels its points column as GOAL. Each player row shows its position as rank, the
 * player's picture and name, a two-letter uppercase team code, the points or goals, fouls and
 * played values, and stores its ranking model on the row layout. Tapping a row opens the
 * basketball or soccer statistics screen, chosen by the tournament's sport.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.statistics.UserStatisticsBasketBallActivity;
import com.telverio.sportelos.gameon.activity.statistics.UserStatisticsSoccerActivity;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentPlayerRankingModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

public class TournamentPlayerRankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	Activity                                activity;
	ArrayList<TournamentPlayerRankingModel> tournamentPlayerRankingModels;
	TournamentModel                         tournamentModel;

	public TournamentPlayerRankingAdapter(Activity activity, ArrayList<TournamentPlayerRankingModel>
			tournamentPlayerRankingModels, TournamentModel tournamentModel)
	{
		this.activity = activity;
		this.tournamentPlayerRankingModels = tournamentPlayerRankingModels;
		this.tournamentModel = tournamentModel;
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Types follow getItemViewType: 0 inflates the header layout and 1 the player row; any
		// other value throws.
		if (viewType == 0)
		{
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_player_ranking_header, parent, false);
			return new VHHolder(view);
		}
		else if (viewType == 1)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tour_player_ranking, parent,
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
		// Any exception while binding, including one from reading model fields, is sent to
		// Crashlytics instead of propagating, so a failing entry leaves its row only partly
		// filled.
		try
		{
			// The rank is the adapter position itself, so with the header at 0 the first player
			// shows 1 and the list element at index 0 is never shown as a player.
			if (holder instanceof VIHolder)
			{
				((VIHolder) holder).tv_rank.setText(position + "");

				try
				{
					// The picture URL is the download path plus the player's image name;
					// Utils.picassoWrapper gets it with the green team drawable and a
					// CircleTransform for the round picture view.
					String url = "http://api.teamcloud.example/pub/download/" + tournamentPlayerRankingModels.get(position).getUserid()
							.getImageIcon();
					Utils.picassoWrapper(activity, url, null, null, R.drawable.ic_team_green, new
							CircleTransform(), ((VIHolder) holder).iv_player_pic);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				((VIHolder) holder).tv_player_name.setText(tournamentPlayerRankingModels.get(position).getUserid().getFullname
						());
				((VIHolder) holder).tv_player_team.setText(tournamentPlayerRankingModels.get(position).getTeamId().getName()
						.substring(0, 2).toUpperCase());

				// Goals are written after points, so when both are present tv_pts shows the goals
				// value.
				if (tournamentPlayerRankingModels.get(position).getPoints() != null)
				{
					((VIHolder) holder).tv_pts.setText(tournamentPlayerRankingModels.get(position).getPoints());
				}
				if (tournamentPlayerRankingModels.get(position).getGoals() != null)
				{
					((VIHolder) holder).tv_pts.setText(tournamentPlayerRankingModels.get(position).getGoals());
				}
				((VIHolder) holder).tv_foul.setText(tournamentPlayerRankingModels.get(position).getFouls());
				((VIHolder) holder).tv_pld.setText(tournamentPlayerRankingModels.get(position).getPlayed());
				((VIHolder) holder).ll_main.setTag(tournamentPlayerRankingModels.get(position));
			}
			else if (holder instanceof VHHolder)
			{
				// Without a tournament the header keeps the layout's own label. With one, only
				// football and hockey change it, matched regardless of case because the sport name
				// is upper-cased first.
				if (tournamentModel != null)
				{
					switch (tournamentModel.getSportId().getName().toUpperCase())
					{
						case "FOOTBALL":
						case "HOCKEY":
							((VHHolder) holder).tv_pts.setText("GOAL");
							break;
					}
				}
			}
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
		}
	}

	@Override public int getItemCount()
	{
		return tournamentPlayerRankingModels.size();
	}

	@Override public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Only position 0 is a header; every other position is a player row.
	 */
	@Override public int getItemViewType(int position)
	{
		if (position == 0)
		{
			return 0;
		}
		return 1;
	}

	private class VHHolder extends RecyclerView.ViewHolder {
		private TextView tv_pts;

		public VHHolder(View itemView)
		{
			super(itemView);
			tv_pts = (TextView) itemView.findViewById(R.id.tv_pts);
		}
	}

	private class VIHolder extends RecyclerView.ViewHolder {

		private TextView  tv_rank, tv_player_name, tv_player_team, tv_pld, tv_foul, tv_pts;
		private ImageView iv_player_pic;
		private LinearLayout ll_main;

		public VIHolder(View itemView)
		{
			super(itemView);
			tv_rank = (TextView) itemView.findViewById(R.id.tv_rank);
			tv_player_name = (TextView) itemView.findViewById(R.id.tv_player_name);
			tv_player_team = (TextView) itemView.findViewById(R.id.tv_player_team);
			tv_pld = (TextView) itemView.findViewById(R.id.tv_pld);
			tv_foul = (TextView) itemView.findViewById(R.id.tv_foul);
			tv_pts = (TextView) itemView.findViewById(R.id.tv_pts);
			iv_player_pic = (ImageView) itemView.findViewById(R.id.iv_player_pic);
			ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);

			// The listener is attached once per holder and reads the row layout's tag at tap time,
			// so it acts on whichever entry was bound last.
			ll_main.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view)
				{
					TournamentTeamModel model = (TournamentTeamModel) ll_main.getTag();
					if (tournamentModel.getSportId() != null)
					{
						// Basketball opens the basketball statistics screen and football or hockey
						// the soccer one, each passed the player's id and the sport model; any
						// other sport does nothing.
						switch (tournamentModel.getSportId().getName().toUpperCase())
						{
							case "BASKETBALL":
								Intent intent_activity = new Intent(activity, UserStatisticsBasketBallActivity.class);
								intent_activity.putExtra("userId", model.getUserid().get_id());
								intent_activity.putExtra("sportModel", tournamentModel.getSportId());
								activity.startActivity(intent_activity);
								break;

							case "FOOTBALL":
							case "HOCKEY":
								intent_activity = new Intent(activity, UserStatisticsSoccerActivity.class);
								intent_activity.putExtra("userId", model.getUserid().get_id());
								intent_activity.putExtra("sportModel", tournamentModel.getSportId());
								activity.startActivity(intent_activity);
								break;
						}
					}
				}
			});
		}
	}
}
