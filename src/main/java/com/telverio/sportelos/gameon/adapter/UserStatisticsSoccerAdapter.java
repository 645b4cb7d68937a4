/*
 * Lists a user's season statistics, choosing one of three row layouts for each season from the
 * fields its model has. getItemViewType picks football or hockey when goals are set, basketball
 * when neither goals nor raids are set, and kabaddi otherwise. onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills it according to the holder's class. Only
 * basketball rows react to taps: each keeps its season model as a tag, and a tap opens the player
 * score card with that season, its team, and the profile and sport given to the constructor.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.PlayerScoreCardActivity;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.user.ProfileModel;
import com.telverio.sportelos.gameon.model.user.statistics.SeasonInfoModel;

import java.util.List;

public class UserStatisticsSoccerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The three view-type codes that getItemViewType returns and onCreateViewHolder matches on.
	 */
	private int TYPE_STAT_SOCCER_FOOTBALL = 0;
	private int TYPE_STAT_BASKETBALL = 1;
	private int TYPE_STAT_KABADDI = 2;
	List<SeasonInfoModel> seasonInfoModelList;
	Activity activity;
	/**
	 * Both stay null with the two-argument constructor, and are then sent as null extras when a
	 * basketball row is tapped.
	 */
	private ProfileModel profileModel;
	private SportModel sportModel;

	public UserStatisticsSoccerAdapter(List<SeasonInfoModel> seasonInfoModelList, Activity activity) {
		this.seasonInfoModelList = seasonInfoModelList;
		this.activity = activity;
	}

	public UserStatisticsSoccerAdapter(List<SeasonInfoModel> seasonInfoModelList, Activity activity, ProfileModel profileModel, SportModel sportModel) {
		this.seasonInfoModelList = seasonInfoModelList;
		this.activity = activity;
		this.profileModel = profileModel;
		this.sportModel = sportModel;
	}

	@Override
	public int getItemCount() {
		return seasonInfoModelList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view;
		if (viewType == TYPE_STAT_SOCCER_FOOTBALL) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_statistics_football_hockey, parent, false);
			return new VIHolder(view);
		} else if (viewType == TYPE_STAT_BASKETBALL) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_statistics_basketball, parent, false);
			return new VHHolder(view);
		} else if (viewType == TYPE_STAT_KABADDI) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_statistics_kabaddi, parent, false);
			return new VKHolder(view);
		}
		// Reached only for a type other than 0, 1 or 2, which getItemViewType never returns.
		throw new RuntimeException("there is no type that matches the type "
				+ viewType + " + make sure your using types correctly");
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof VIHolder) {
			final VIHolder viewHolder = (VIHolder) holder;
			// Appending an empty string turns each value into text, so setText takes it as a
			// string and not as a resource id; a null value shows as "null".
			viewHolder.tv_session.setText(seasonInfoModelList.get(position).getSeason() + "");
			viewHolder.tv_team.setText(seasonInfoModelList.get(position).getTeam().getName());
			viewHolder.tv_goal.setText(seasonInfoModelList.get(position).getGoals() + "");
			viewHolder.tv_assists.setText(seasonInfoModelList.get(position).getAssists() + "");
			viewHolder.tv_yc.setText(seasonInfoModelList.get(position).getYellowCard() + "");
			viewHolder.tv_rc.setText(seasonInfoModelList.get(position).getRedCard() + "");
		} else if (holder instanceof VHHolder) {
			final VHHolder viewHolder = (VHHolder) holder;
			viewHolder.tv_session.setText(seasonInfoModelList.get(position).getSeason() + "");
			viewHolder.tv_team.setText(seasonInfoModelList.get(position).getTeam().getName());
			// The basketball layout reuses the tv_goal view to show points.
			viewHolder.tv_goal.setText(seasonInfoModelList.get(position).getPoints() + "");
			viewHolder.tv_assists.setText(seasonInfoModelList.get(position).getAssists() + "");
			viewHolder.tv_foul.setText(seasonInfoModelList.get(position).getFouls() + "");

			// The ll_main click listener reads this tag, so it must be set here on every bind for
			// a tap to open this row's season.
			viewHolder.ll_main.setTag(seasonInfoModelList.get(position));
		} else {
			final VKHolder viewHolder = (VKHolder) holder;
			viewHolder.tv_session.setText(seasonInfoModelList.get(position).getSeason() + "");
			viewHolder.tv_team.setText(seasonInfoModelList.get(position).getTeam().getName());
			viewHolder.tv_points.setText(seasonInfoModelList.get(position).getPoints() + "");
			viewHolder.tv_raids.setText(seasonInfoModelList.get(position).getRaids() + "");
			viewHolder.tv_green_card.setText(seasonInfoModelList.get(position).getGreenCard() + "");
			viewHolder.tv_red_card.setText(seasonInfoModelList.get(position).getRedCard() + "");
			viewHolder.tv_yellow_card.setText(seasonInfoModelList.get(position).getYellowCard() + "");
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Goals take priority: a model with goals set is a football row even if raids are also
		// set. With goals null and raids 4 the result is TYPE_STAT_KABADDI, and with both null it
		// is TYPE_STAT_BASKETBALL.
		if (seasonInfoModelList.get(position).getGoals() != null) {
			return TYPE_STAT_SOCCER_FOOTBALL;
		} else if (seasonInfoModelList.get(position).getRaids() == null) {
			return TYPE_STAT_BASKETBALL;
		} else {
			return TYPE_STAT_KABADDI;
		}
	}

	/**
	 * Football or hockey row holder, with goal, assist and card columns.
	 */
	private class VIHolder extends RecyclerView.ViewHolder {
		TextView tv_session, tv_team, tv_goal, tv_assists, tv_yc, tv_rc;

		public VIHolder(@NonNull View itemView) {
			super(itemView);
			tv_session = itemView.findViewById(R.id.tv_session);
			tv_team = itemView.findViewById(R.id.tv_team);
			tv_goal = itemView.findViewById(R.id.tv_goal);
			tv_assists = itemView.findViewById(R.id.tv_assists);
			tv_yc = itemView.findViewById(R.id.tv_yc);
			tv_rc = itemView.findViewById(R.id.tv_rc);
		}
	}

	/**
	 * Kabaddi row holder, with points, raids and three card columns.
	 */
	private class VKHolder extends RecyclerView.ViewHolder {
		TextView tv_session, tv_team, tv_points, tv_raids, tv_green_card, tv_red_card, tv_yellow_card;

		public VKHolder(@NonNull View itemView) {
			super(itemView);
			tv_session = itemView.findViewById(R.id.tv_session);
			tv_team = itemView.findViewById(R.id.tv_team);
			tv_points = itemView.findViewById(R.id.tv_points);
			tv_raids = itemView.findViewById(R.id.tv_raids);
			tv_green_card = itemView.findViewById(R.id.tv_green_card);
			tv_red_card = itemView.findViewById(R.id.tv_red_card);
			tv_yellow_card = itemView.findViewById(R.id.tv_yellow_card);
		}
	}

	/**
	 * Basketball row holder, the only one of the three with a click handler.
	 */
	private class VHHolder extends RecyclerView.ViewHolder {
		TextView tv_session, tv_team, tv_goal, tv_assists, tv_foul;
		LinearLayout ll_main;

		public VHHolder(@NonNull View itemView) {
			super(itemView);
			tv_session = itemView.findViewById(R.id.tv_session);
			tv_team = itemView.findViewById(R.id.tv_team);
			tv_goal = itemView.findViewById(R.id.tv_goal);
			tv_assists = itemView.findViewById(R.id.tv_assists);
			tv_foul = itemView.findViewById(R.id.tv_foul);
			ll_main = itemView.findViewById(R.id.ll_main);

			ll_main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The model is read from the tag that onBindViewHolder set, at tap time, so a
					// recycled holder opens the season it now shows. The team's image name and
					// name are sent as separate extras.
					final SeasonInfoModel seasonInfoModel = (SeasonInfoModel) ll_main.getTag();
					Intent intent = new Intent(activity, PlayerScoreCardActivity.class);
					intent.putExtra("teamImage", seasonInfoModel.getTeam().getImageIcon());
					intent.putExtra("teamName", seasonInfoModel.getTeam().getName());
					intent.putExtra("profileModel", profileModel);
					intent.putExtra("sportModel", sportModel);
					intent.putExtra("seasonInfoModel", seasonInfoModel);
					activity.startActivity(intent);
				}
			});
		}
	}


}
