/*
 * Lists upcoming one-to-one challenges as cards ordered by schedule time, with a relative-day
 * label on the first card of each calendar day. The constructor hands the list to
 * groupScheduleData, which sorts it in place, records in headerMap the index of each day's first
 * challenge, and only then stores the list. onBindViewHolder reads headerMap to decide which rows
 * show the day label and fills in team, sport, tournament and round details. It also sets the
 * row's model as the card's tag, and the click listener made in each holder reads that tag to open
 * the challenge details screen.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpcomingEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Maps midnight of a day, in the device's default time zone, to the list index of that day's
	 * first challenge; groupScheduleData fills it and every bind reads it.
	 */
	Map<Date, Integer> headerMap = new HashMap<>();
	List<Challenge1to1Model> scheduleModels;
	Activity activity;

	public UpcomingEventAdapter(List<Challenge1to1Model> scheduleModels, Activity activity) {
		this.activity = activity;
		groupScheduleData(scheduleModels);
	}

	public void groupScheduleData(List<Challenge1to1Model> scheduleModels) {
		// Challenges with no schedule time sort ahead of all timed ones, and timed ones sort by
		// time, earliest first. For o1 without a time and o2 with one, comp1 - comp2 is -1 - 0 =
		// -1, so o1 goes first; when neither has a time it is -1 - (-1) = 0.
		Collections.sort(scheduleModels, new Comparator<Challenge1to1Model>() {
			public int compare(Challenge1to1Model o1, Challenge1to1Model o2) {
				int comp1 = o1.getScheduleTime() != null ? 0 : -1;
				int comp2 = o2.getScheduleTime() == null ? -1 : 0;
				if (comp1 == 0 && comp2 == 0) {
					return o1.getScheduleTime().compareTo(o2.getScheduleTime());
				}
				return comp1 - comp2;
			}
		});
		for (int i = 0; i < scheduleModels.size(); i++) {
			Challenge1to1Model data = scheduleModels.get(i);
			Calendar dayCalendar = Calendar.getInstance();
			// A null element, or one with a null schedule time, is skipped.
			if (data != null && data.getScheduleTime() != null) {
				// The time is cut down to midnight so every challenge on the same day yields an
				// equal Date key. Because the list is already sorted, the containsKey check keeps
				// the first and lowest index: times of none, day D 10:00, day D 18:00 and day E
				// 09:00 map D to 1 and E to 3.
				dayCalendar.setTimeInMillis(data.getScheduleTime().getTime());
				dayCalendar.set(Calendar.MILLISECOND, 0);
				dayCalendar.set(Calendar.SECOND, 0);
				dayCalendar.set(Calendar.MINUTE, 0);
				dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
				if (!headerMap.containsKey(dayCalendar.getTime())) {
					headerMap.put(dayCalendar.getTime(), i);
				}
			}
		}
		// The list is stored only after the sort, so getItemCount and onBindViewHolder see the
		// same order that the headerMap indexes refer to.
		this.scheduleModels = scheduleModels;
	}

	@Override
	public int getItemCount() {
		return scheduleModels.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upcoming_event, parent, false);
		return new VIHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

		final VIHolder itemChallengeHolder = (VIHolder) holder;
		// These three sections start hidden on every bind and are shown below only when their data
		// exists, so a recycled card does not keep them from an earlier row. When the first team
		// is null, these resets are all that happens.
		itemChallengeHolder.ll_date.setVisibility(View.GONE);
		itemChallengeHolder.tv_date_time_fixture.setVisibility(View.GONE);
		itemChallengeHolder.ll_match_tournament.setVisibility(View.GONE);

		if (scheduleModels.get(position).getFirstTeam() != null) {
			itemChallengeHolder.tv_firstTeamName.setText(scheduleModels.get(position).getFirstTeam().getName());
			itemChallengeHolder.tv_secondTeamName.setText(scheduleModels.get(position).getSecondTeam().getName());

			Date date = scheduleModels.get(position).getScheduleTime();

			// A challenge with no schedule time yet shows no date.
			if (date != null) {
				itemChallengeHolder.ll_date.setVisibility(View.VISIBLE);
				itemChallengeHolder.tv_date_time_fixture.setVisibility(View.VISIBLE);
				// The full date line uses a pattern with a literal 'at'. tv_match_date takes the
				// day of the month from Date.getDate, and tv_match_day shows the time relative to
				// now at second resolution.
				CharSequence s = DateFormat.format("MMMM dd, yyyy 'at'  hh:mm a", date.getTime());
				itemChallengeHolder.tv_date_time_fixture.setText("Starts " + s);

				itemChallengeHolder.tv_match_date.setText(date.getDate() + "");
				SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
				itemChallengeHolder.tv_match_month.setText(monthFormat.format(date.getTime()));
				CharSequence difference = DateUtils.getRelativeTimeSpanString(date.getTime(), new java.util.Date().getTime(), DateUtils.SECOND_IN_MILLIS);
				itemChallengeHolder.tv_match_day.setText(difference);
			}

			if (scheduleModels.get(position) != null) {
				itemChallengeHolder.tv_sportName.setText(scheduleModels.get(position).getSportId().getName());
			}

			// A row shows the day label only when its position is a value in headerMap. The loop
			// then finds the day key that maps to that position and shows the day relative to now
			// at day resolution.
			if (new ArrayList<Integer>(headerMap.values()).contains(position)) {
				for (Date key : headerMap.keySet()) {
					if (headerMap.get(key) == position) {
						itemChallengeHolder.tv_date.setVisibility(View.VISIBLE);
						itemChallengeHolder.tv_date.setText(DateUtils.getRelativeTimeSpanString(key.getTime(), new java.util.Date().getTime(), DateUtils.DAY_IN_MILLIS));
						break;
					}
				}
			} else {
				itemChallengeHolder.tv_date.setVisibility(View.GONE);
			}

			//download and load image
			String imgOpponentTeamPath = "http://api.matchhub.example/pub/download/" + scheduleModels.get(position).getFirstTeam().getImageIcon();
			// Each team image path is the team's image icon name appended to the same download
			// base. It is passed to Utils.picassoWrapper together with ic_team_green, a
			// CircleTransform and the matching image view.
			Utils.picassoWrapper(activity, imgOpponentTeamPath, null, null, R.drawable.ic_team_green, new CircleTransform(), itemChallengeHolder.civ_firstTeamImgIcon);
			String imgMeTeamPath = "http://api.matchhub.example/pub/download/" + scheduleModels.get(position).getSecondTeam().getImageIcon();
			Utils.picassoWrapper(activity, imgMeTeamPath, null, null, R.drawable.ic_team_green, new CircleTransform(), itemChallengeHolder.civ_secondTeamImgIcon);

			// The click listener reads this tag at tap time, so a recycled card opens the
			// challenge it now shows.
			itemChallengeHolder.civ_card.setTag(scheduleModels.get(position));

			if (scheduleModels.get(position).getTournamentId() != null) {
				itemChallengeHolder.ll_match_tournament.setVisibility(View.VISIBLE);
				itemChallengeHolder.tv_tournament.setText(scheduleModels.get(position).getTournamentId().getName());
			}

			// Any exception while building or loading the sport image is printed, and the rest of
			// the row still binds.
			try {
				String sportImage = "http://api.matchhub.example/pub/download/" + scheduleModels.get(position).getSportId().getImageIcon();
				Utils.picassoWrapper(activity, sportImage, null, null, R.drawable.ic_person, new CircleTransform(), ((VIHolder) holder).iv_sport_type);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// tv_tour_round is hidden when there is no round, so a recycled row does not show an
			// earlier round.
			if (scheduleModels.get(position).getRound() != null) {
				itemChallengeHolder.tv_tour_round.setVisibility(View.VISIBLE);
				itemChallengeHolder.tv_tour_round.setText(scheduleModels.get(position).getRound());
			} else {
				itemChallengeHolder.tv_tour_round.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Card holder; its views are looked up once per inflated layout and reused across binds.
	 */
	private class VIHolder extends RecyclerView.ViewHolder {
		ImageView civ_firstTeamImgIcon, civ_secondTeamImgIcon;
		TextView tv_sportName, tv_firstTeamName, tv_secondTeamName, tv_date_time_fixture;
		LinearLayout ll_date;
		TextView tv_date, tv_match_date, tv_match_month, tv_match_day;
		LinearLayout ll_my_challenge_item;
		CardView civ_card;
		TextView tv_tournament;
		LinearLayout ll_match_tournament;
		ImageView iv_sport_type;
		TextView tv_tour_round;

		public VIHolder(@NonNull View itemView) {
			super(itemView);
			civ_firstTeamImgIcon = itemView.findViewById(R.id.civ_firstTeamImgIcon);
			civ_secondTeamImgIcon = itemView.findViewById(R.id.civ_secondTeamImgIcon);
			tv_sportName = itemView.findViewById(R.id.tv_sportName);
			tv_firstTeamName = itemView.findViewById(R.id.tv_firstTeamName);
			tv_secondTeamName = itemView.findViewById(R.id.tv_secondTeamName);
			tv_date_time_fixture = itemView.findViewById(R.id.tv_date_time_fixture);
			ll_date = itemView.findViewById(R.id.ll_date);
			tv_date = itemView.findViewById(R.id.tv_date);
			tv_match_date = itemView.findViewById(R.id.tv_match_date);
			tv_match_month = itemView.findViewById(R.id.tv_match_month);
			tv_match_day = itemView.findViewById(R.id.tv_match_day);
			ll_my_challenge_item = itemView.findViewById(R.id.ll_my_challenge_item);
			civ_card = itemView.findViewById(R.id.civ_card);
			tv_tournament = itemView.findViewById(R.id.tv_tournament);
			ll_match_tournament = itemView.findViewById(R.id.ll_match_tournament);
			iv_sport_type = itemView.findViewById(R.id.iv_sport_type);
			tv_tour_round = itemView.findViewById(R.id.tv_tour_round);
			// The listener is attached once per holder. At click time it takes the challenge from
			// civ_card's tag and starts ChallengeMatchInfoActivity with it under the
			// "challengeModel" extra.
			ll_my_challenge_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Challenge1to1Model challengeModel = (Challenge1to1Model) civ_card.getTag();
					Intent intent = new Intent(activity, ChallengeMatchInfoActivity.class);
					intent.putExtra("challengeModel", challengeModel);
					activity.startActivity(intent);

				}
			});
		}
	}

}
