/*
 * Shows one card per pool, each with its own nested points table built from that pool's team list.
 * Pools come from a map of pool name to team list. updateData snapshots the map's keys into
 * poolSet, whose order sets the card order, and each bind creates a fresh
 * TournamentPointTableAdapter for the card's pool.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.util.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Map;

public class TournamentPoolPointTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Map<String, ArrayList> arrayListMap;
	private ArrayList<String>      poolSet;
	private Context                context;

	public TournamentPoolPointTableAdapter(Map<String, ArrayList> arrayListMap, Context context)
	{
		this.context = context;
		updateData(arrayListMap);
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pool_table, parent, false);
		// The parent's context replaces the stored one, and bind casts it to Activity for the
		// nested adapter, so the list has to live inside an Activity.
		context = parent.getContext();
		return new PoolViewHolder(view);
	}

	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
		((PoolViewHolder) holder).tv_name.setText(poolSet.get(position));
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		((PoolViewHolder) holder).rv_selected_team.setLayoutManager(linearLayoutManager);

		// a null entry at the top becomes the header row of the table
		ArrayList tournamentTeamModels = new ArrayList(arrayListMap.get(poolSet.get(position)));
		// Each bind works on a copy of the list stored in the map, so rebinding the same pool
		// adds the header entry only once.
		tournamentTeamModels.add(0, null);
		// The nested adapter sorts the list it receives, so only the copy is reordered and the
		// map's lists keep their order.
		TournamentPointTableAdapter adapterTeams = new TournamentPointTableAdapter(tournamentTeamModels,
				(Activity) context);
		((PoolViewHolder) holder).rv_selected_team.setAdapter(adapterTeams);
	}

	public void updateData(Map<String, ArrayList> arrayListMap)
	{
		this.arrayListMap = arrayListMap;
		// Pool order is the map's iteration order at this call; keys added to the map later appear
		// only after updateData runs again.
		poolSet = new ArrayList<>(arrayListMap.keySet());
		notifyDataSetChanged();
	}

	@Override public int getItemCount()
	{
		return poolSet == null ? 0 : poolSet.size();
	}

	class PoolViewHolder extends RecyclerView.ViewHolder {
		TextView     tv_name;
		RecyclerView rv_selected_team;

		public PoolViewHolder(View itemView)
		{
			super(itemView);
			rv_selected_team = (RecyclerView) itemView.findViewById(R.id.rv_selected_team);
			// Spacing and the nested-scroll setting are applied once when the holder is created,
			// so rebinding does not stack decorations, and the inner table scrolls along with the
			// outer list.
			int offsetPx = itemView.getResources().getDimensionPixelSize(R.dimen.item_offset);
			SpaceItemDecoration headerItemDecoration = new SpaceItemDecoration(offsetPx);
			rv_selected_team.addItemDecoration(headerItemDecoration);
			rv_selected_team.setNestedScrollingEnabled(false);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}
}
