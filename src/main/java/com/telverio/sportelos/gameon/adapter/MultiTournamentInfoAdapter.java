/*
 * Renders a scrolling list with one header row that describes a group of tournaments, followed by
 * one card per tournament. The constructor inserts a null placeholder at index 0 of the supplied
 * list; getItemViewType maps that position to header type 0 and every other position to card type
 * 1, and onCreateViewHolder inflates the matching layout and holder. Header binding reads the
 * shared MultipleTournamentModel (club, tournament count, resources, sports, admins, categories),
 * while card binding reads one TournamentModel per row. The header title view is reached through
 * an outer field that the header holder's constructor assigns. Tapping a card opens the tournament
 * detail screen, and tapping the admin area opens the admin list screen for the whole group.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentSkAdminListActivity;
import com.telverio.sportelos.gameon.custom.GenericRecyclerViewHolder;
import com.telverio.sportelos.gameon.model.home.CircleButtonModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.tournament.MultipleTournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.ItemOffsetDecoration;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each holder's click listeners read the model from a view tag set during binding, so a recycled
 * holder always acts on the item it currently shows.
 */
public class MultiTournamentInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private MultipleTournamentModel multipleTournamentModel;
    private List<TournamentModel> tournamentList;
    /**
     * Assigned in the VHHolder constructor rather than kept in the holder, and written when the
     * header is bound, so it refers to the most recently created header view.
     */
    public TextView tv_teamnameedit;

    /**
     * The list reference is stored as given and the placeholder is inserted into that same object,
     * so the caller's list grows by one. An empty list gives an item count of 1, the header only.
     */
    public MultiTournamentInfoAdapter(Activity activity, MultipleTournamentModel multipleTournamentModel, List<TournamentModel> tournamentList) {
        this.activity = activity;
        this.multipleTournamentModel = multipleTournamentModel;
        this.tournamentList = tournamentList;
        // position 0 is reserved for the header row
        this.tournamentList.add(0, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // viewType only ever comes from getItemViewType, which returns 0 or 1, so the default
        // branch is reached only if that mapping changes without a matching case here.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_master_tournament_info_header, parent, false);
                return new VHHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tournament, parent, false);
                return new VIHolder(view);
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VIHolder) {
            // Skips null entries, including the index-0 placeholder, leaving such a holder with
            // whatever it showed before.
            if (tournamentList.get(position) != null) {
                ((VIHolder) holder).tv_tournament_name.setText(tournamentList.get(position).getName());
                if (tournamentList.get(position).getDomainId() != null) {
                    ((VIHolder) holder).tv_club_name.setVisibility(View.VISIBLE);
                    ((VIHolder) holder).tv_club_name.setText(tournamentList.get(position).getDomainId().getName());
                } else {
                    ((VIHolder) holder).tv_club_name.setVisibility(View.GONE);
                }
                // Round-trips the sport value through JSON so that it can be read as a SportModel;
                // fields whose names match are carried over, and below only its image icon is
                // used.
                String sportModelJsonStr = JsonUtil.objectToJson(tournamentList.get(position).getSportId()) ;
                SportModel sportModel = (SportModel) JsonUtil.jsonToObject(sportModelJsonStr, SportModel.class) ;
                ((VIHolder) holder).ll_sport.setVisibility(View.GONE);
                ((VIHolder) holder).rv_sport_list.setVisibility(View.GONE);
                // The sport row and the sport list were hidden just above, so a recycled card only
                // shows the sport row again when this tournament has a sport. The label is the
                // sport name, plus a space and the format name when a format is set, e.g. name
                // "Cricket" and format "T20" give "Cricket T20".
                if (tournamentList.get(position).getSportId() != null) {
                    ((VIHolder) holder).ll_sport.setVisibility(View.VISIBLE);
                    // The image URL is the fixed download base path with the sport's icon file
                    // name appended.
                    String path = "http://api.tournaments.example/pub/download/" + sportModel.getImageIcon();
                    // Exceptions from the image call are caught and printed, so one failing image
                    // does not stop the rest of the card from binding.
                    try {
                        Utils.picassoWrapper(activity, path, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VIHolder) holder).iv_sports);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (tournamentList.get(position).getSportFormat() == null) {
                        ((VIHolder) holder).tv_sportname.setText(tournamentList.get(position).getSportId().getName());
                    } else {
                        ((VIHolder) holder).tv_sportname.setText(tournamentList.get(position).getSportId().getName() + " " + tournamentList.get(position).getSportFormat().getName());
                    }

                }
                // The tournament picture is requested on every bind using the same base path and
                // the tournament's own icon name.
                String pathPic = "http://api.tournaments.example/pub/download/" + tournamentList.get(position).getImageIcon();
                try {
                    Utils.picassoWrapper2(activity, pathPic, null, null, R.drawable.ic_tournament_blank, R.drawable.ic_tournament_blank, null, ((VIHolder) holder).iv_tournament_pic);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The creator's avatar is requested only when the tournament has a creator, using
                // the creator's icon name on the same base path.
                if (tournamentList.get(position).getCreatedBy() != null) {
                    String pathCreatedBy = "http://api.tournaments.example/pub/download/" + tournamentList.get(position).getCreatedBy().getImageIcon();
                    try {
                        Utils.picassoWrapper(activity, pathCreatedBy, null, null, R.drawable.ic_person, new CircleTransform(), ((VIHolder) holder).iv_created_by);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Relative time since creation, e.g. "5 minutes ago"
                Date date = tournamentList.get(position).getCreatedAt();
                // SECOND_IN_MILLIS sets the finest unit used, so a tournament created 30 seconds
                // ago reads in seconds rather than as zero minutes.
                CharSequence tournamentDate = DateUtils.getRelativeTimeSpanString(date.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS);
                ((VIHolder) holder).tv_created_date.setText(tournamentDate);

                ((VIHolder) holder).card_view.setTag(tournamentList.get(position));

                ((VIHolder) holder).tv_tour_save_mode.setVisibility(View.INVISIBLE);
                ((VIHolder) holder).tv_tour_type_men_women.setVisibility(View.GONE);
                ((VIHolder) holder).tv_age_limit.setVisibility(View.GONE);
                ((VIHolder) holder).ll_mode_type.setVisibility(View.GONE);

                // ll_mode_type was hidden above and is shown again if any of its three parts
                // applies: tournament type, age limit or draft status. Resetting first stops a
                // recycled card from keeping badges from its previous tournament.
                if (tournamentList.get(position).getTournamentType() != null) {
                    ((VIHolder) holder).tv_tour_type_men_women.setVisibility(View.VISIBLE);
                    ((VIHolder) holder).tv_tour_type_men_women.setText(tournamentList.get(position).getTournamentType());
                    ((VIHolder) holder).ll_mode_type.setVisibility(View.VISIBLE);
                }

                // The age text is the above/under category, then a space, then the limit, e.g.
                // "Under" and 16 give "Under 16".
                if (tournamentList.get(position).getAgeLimit() != null) {
                    ((VIHolder) holder).tv_age_limit.setVisibility(View.VISIBLE);
                    ((VIHolder) holder).tv_age_limit.setText(tournamentList.get(position).getCategoryAboveUnder() + " " + tournamentList.get(position).getAgeLimit());
                    ((VIHolder) holder).ll_mode_type.setVisibility(View.VISIBLE);
                }

                ((VIHolder) holder).iv_paid.setVisibility(View.GONE);
                // The paid icon is hidden above and shown only for paid tournaments, so recycled
                // cards do not keep it.
                if (tournamentList.get(position).isPaidTournament()) {
                    ((VIHolder) holder).iv_paid.setVisibility(View.VISIBLE);
                }

                // The comparison ignores case, so "draft" and "Draft" both match, and the badge
                // shows the status exactly as stored.
                if (tournamentList.get(position).getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {
                    ((VIHolder) holder).tv_tour_save_mode.setVisibility(View.VISIBLE);
                    ((VIHolder) holder).tv_tour_save_mode.setText(tournamentList.get(position).getStatus());
                    ((VIHolder) holder).ll_mode_type.setVisibility(View.VISIBLE);
                }

                ((VIHolder) holder).ll_category_type.setVisibility(View.GONE);


                // Location falls back in three steps: the tournament's own resource name, else the
                // first resource of the group, else the literal "Unknown".
                if (tournamentList.get(position).getResourceId() != null) {
                    ((VIHolder) holder).tv_location_name.setText(tournamentList.get(position).getResourceId().getName());
                } else {
                    if (multipleTournamentModel.getResourceList() != null && multipleTournamentModel.getResourceList().size() > 0) {
                        ((VIHolder) holder).tv_location_name.setText(multipleTournamentModel.getResourceList().get(0).getName());
                    } else {
                        ((VIHolder) holder).tv_location_name.setText("Unknown");
                    }
                }

                ((VIHolder) holder).tv_tournament_type.setText(tournamentList.get(position).isOpenTournament() ? "Open Tournament" : "Selected Teams");

                // The tag list is rebuilt only when tags exist. Otherwise rv_tags is cleared.
                if (tournamentList.get(position).getTags() != null && tournamentList.get(position).getTags().size() > 0) {
                    // Tags flow left to right and wrap onto new lines, with each line pushed to
                    // the end edge.
                    FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity);

                    layoutManager.setFlexDirection(FlexDirection.ROW);
                    layoutManager.setFlexWrap(FlexWrap.WRAP);
                    layoutManager.setAlignItems(AlignItems.STRETCH);
                    layoutManager.setJustifyContent(JustifyContent.FLEX_END);

                    ((VIHolder) holder).rv_tags.setLayoutManager(layoutManager);

                    // A fresh adapter is built on each bind from a copy of the tags widened to
                    // List<Object>, as the generic adapter takes untyped items and a holder class
                    // to inflate per row.
                    GenericAdapter tagAdapters = new GenericAdapter(activity, new ArrayList<Object>(tournamentList.get(position).getTags()), R.layout.item_tags, GenericRecyclerViewHolder.TagsHolder.class);
                    ((VIHolder) holder).rv_tags.setAdapter(tagAdapters);
                } else {
                    ((VIHolder) holder).rv_tags.setAdapter(null);
                }
            }
        } else if (holder instanceof VHHolder) {
            // Written through the outer field, not the holder, because the holder does not keep
            // this view itself.
            tv_teamnameedit.setText(multipleTournamentModel.getName());

            // The club row is shown with the club name only when the group has a domain, and
            // hidden otherwise.
            if (multipleTournamentModel.getDomainId() != null) {
                ((VHHolder) holder).ll_club.setVisibility(View.VISIBLE);
                ((VHHolder) holder).tv_club_name.setText(multipleTournamentModel.getDomainId().getName());
            } else {
                ((VHHolder) holder).ll_club.setVisibility(View.GONE);
            }

            ((VHHolder) holder).tv_tournament.setText(("Tournaments"));
            // the header placeholder is not a tournament
            ((VHHolder) holder).tv_total_member.setText(tournamentList.size() - 1 + " Tournaments");

            // Each resource becomes a CircleButtonModel carrying the resource id, its name as the
            // type and the fixed title "Resource"; a missing icon becomes an empty string. With no
            // resources, the location text is set to "Unknown" and the location list is left as it
            // is.
            if (multipleTournamentModel.getResourceList() != null && multipleTournamentModel.getResourceList().size() > 0) {
                List<CircleButtonModel> list = new ArrayList<>();
                CircleButtonModel model;
                for (ResourceModel resource : multipleTournamentModel.getResourceList()) {
                    model = new CircleButtonModel();
                    if (resource.getImageIcon() != null) {
                        model.setImageIcon(resource.getImageIcon());
                    } else {
                        model.setImageIcon("");
                    }
                    model.setResourceId(resource.get_id());
                    model.setType(resource.getName());
                    model.setTitle("Resource");
                    list.add(model);
                }

                // The resource buttons scroll horizontally, and the plain location text is hidden
                // once the list is shown.
                CircleButtonAdapter adapter = new CircleButtonAdapter(activity, list);
                ((VHHolder) holder).rv_location_list.setAdapter(adapter);
                LinearLayoutManager managerLocation = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                ((VHHolder) holder).rv_location_list.setLayoutManager(managerLocation);
                ((VHHolder) holder).rv_location_list.setVisibility(View.VISIBLE);
                ((VHHolder) holder).tv_team_location.setVisibility(View.GONE);
            } else {
                ((VHHolder) holder).tv_team_location.setText("Unknown");
            }

            // The group's sports are handed to the sport list adapter as returned by the model.
            List<SportModel> team_data_list = multipleTournamentModel.getSportList();

            // Unlike the resource and admin rows, the sport row is rebuilt on every header bind
            // without checking for an empty list.
            SportListAdapter adapterSport = new SportListAdapter(activity, team_data_list);
            LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            ((VHHolder) holder).rv_sport_list.setAdapter(adapterSport);
            ((VHHolder) holder).rv_sport_list.setLayoutManager(manager);

            // Admin thumbnails are attached only when the group has admins. The list is then
            // frozen, which stops it from laying out again or scrolling in response to touch.
            if (multipleTournamentModel.getAdminList() != null && multipleTournamentModel.getAdminList().size() > 0) {
                MembersThumbnailAdapter adminAdapter = new MembersThumbnailAdapter(activity, multipleTournamentModel.getAdminList());
                ((VHHolder) holder).rv_admins.setAdapter(adminAdapter);
                LinearLayoutManager managerAdmin = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                ((VHHolder) holder).rv_admins.setLayoutManager(managerAdmin);
                ((VHHolder) holder).rv_admins.setLayoutFrozen(true);
            }

            // With categories, the horizontal list is filled and the placeholder text hidden;
            // without them, the placeholder shows and the list is hidden.
            if (multipleTournamentModel.getCategoryList() != null && multipleTournamentModel.getCategoryList().size() > 0) {
                CategoryStringArrayAdapter categoryAdapter = new CategoryStringArrayAdapter(activity, multipleTournamentModel.getCategoryList());
                LinearLayoutManager managerCategory = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                ((VHHolder) holder).rv_category_list.setLayoutManager(managerCategory);
                ((VHHolder) holder).rv_category_list.setAdapter(categoryAdapter);
                ((VHHolder) holder).tv_no_category.setVisibility(View.GONE);
            } else {
                ((VHHolder) holder).tv_no_category.setVisibility(View.VISIBLE);
                ((VHHolder) holder).rv_category_list.setVisibility(View.GONE);
            }
            ((VHHolder) holder).ll_admin_list.setTag(multipleTournamentModel);
        }


    }

    /**
     * Includes the header placeholder, so this is the number of tournaments plus one.
     */
    @Override
    public int getItemCount() {
        return tournamentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; every other position is a tournament card.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }


    /**
     * Holds the views of one tournament card; the lookups and the click listener run once per
     * created holder, not on every bind.
     */
    private class VIHolder extends RecyclerView.ViewHolder {

        ImageView iv_tournament_pic, iv_created_by, iv_sports;
        TextView tv_tournament_name, tv_sportname, tv_created_date, tv_location_name, tv_tournament_type, tv_club_name, tv_tour_type_men_women, tv_age_limit, tv_tour_save_mode;
        CardView card_view;
        RecyclerView rv_sport_list, rv_category_list, rv_tags;
        LinearLayout ll_sport, ll_category_type, ll_mode_type;
        ImageView iv_paid;

        public VIHolder(View view) {
            super(view);
            iv_tournament_pic = (ImageView) view.findViewById(R.id.iv_tournament_pic);
            iv_created_by = (ImageView) view.findViewById(R.id.iv_created_by);
            iv_sports = (ImageView) view.findViewById(R.id.iv_sports);
            tv_tournament_name = (TextView) view.findViewById(R.id.tv_tournament_name);
            tv_sportname = (TextView) view.findViewById(R.id.tv_sportname);
            tv_created_date = (TextView) view.findViewById(R.id.tv_created_date);
            tv_location_name = (TextView) view.findViewById(R.id.tv_location_name);
            tv_tournament_type = (TextView) view.findViewById(R.id.tv_tournament_type);
            tv_club_name = (TextView) view.findViewById(R.id.tv_club_name);
            card_view = (CardView) view.findViewById(R.id.card_view);
            tv_tour_type_men_women = (TextView) view.findViewById(R.id.tv_tour_type_men_women);
            tv_age_limit = (TextView) view.findViewById(R.id.tv_age_limit);
            iv_paid = (ImageView) view.findViewById(R.id.iv_paid);
            tv_tour_save_mode = (TextView) view.findViewById(R.id.tv_tour_save_mode);
            rv_sport_list = (RecyclerView) view.findViewById(R.id.rv_sport_list);
            rv_category_list = (RecyclerView) view.findViewById(R.id.rv_category_list);
            ll_sport = (LinearLayout) view.findViewById(R.id.ll_sport);
            LinearLayout ll_resource = (LinearLayout)view.findViewById(R.id.ll_resource);
            LinearLayout ll_tour_type = (LinearLayout)view.findViewById(R.id.ll_tour_type);
            ll_category_type = (LinearLayout) view.findViewById(R.id.ll_category_type);
            ll_mode_type = (LinearLayout) view.findViewById(R.id.ll_mode_type);
            // The spacing decoration is added here, once per holder, because adding it while
            // binding would stack a further offset each time the holder is reused.
            ItemOffsetDecoration itemDecorationCategory = new ItemOffsetDecoration(activity, R.dimen.item_offset);
            rv_category_list.addItemDecoration(itemDecorationCategory);
            rv_tags = (RecyclerView) view.findViewById(R.id.rv_tags);


            // The listener reads the card's tag when clicked, so it opens whichever tournament was
            // bound last. The tournament picture is the shared element for the transition named
            // "mTourAnimation", and the request code comes from the activity, which must be an
            // AfxBaseActivity for the cast to work.
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TournamentModel tournamentModel = (TournamentModel) card_view.getTag();
                    Intent intent = new Intent(activity, TournamentInfoActivity.class);
                    // The extra is passed through an Intent, so TournamentModel has to be
                    // Serializable or Parcelable for this call to compile.
                    intent.putExtra("tournamentModel", tournamentModel);
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(activity, iv_tournament_pic, "mTourAnimation");
                    ActivityCompat.startActivityForResult(activity, intent, ((AfxBaseActivity)activity).RESULT_CODE_UPDATE, options.toBundle());
                }
            });
        }
    }

    /**
     * Holds the header's views; several of them are lists whose adapters are replaced each time
     * the header is bound.
     */
    private class VHHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_club;
        TextView tv_total_member;
        TextView tv_club_name;
        TextView tv_team_location;
        RecyclerView rv_sport_list, rv_location_list, rv_category_list;
        TextView tv_tournament;
        RecyclerView rv_admins;
        TextView tv_no_category;
        LinearLayout ll_admin_list;

        public VHHolder(View view) {
            super(view);
            LinearLayout ll_club = (LinearLayout) view.findViewById(R.id.ll_apartment);
            this.ll_club = (LinearLayout) view.findViewById(R.id.ll_club);
            tv_total_member = (TextView) view.findViewById(R.id.tv_total_member);
            // Assigns the outer adapter field, not a holder field, so the header title view is
            // reachable from onBindViewHolder.
            tv_teamnameedit = (TextView) view.findViewById(R.id.tv_teamnameedit);
            TextView tv_apartment = (TextView) view.findViewById(R.id.tv_apartment);
            this.tv_club_name = (TextView) view.findViewById(R.id.tv_club_name);
            this.tv_team_location = (TextView) view.findViewById(R.id.tv_team_location);
            this.rv_sport_list = (RecyclerView) view.findViewById(R.id.rv_sport_list);
            this.rv_location_list = (RecyclerView) view.findViewById(R.id.rv_location_list);
            this.rv_category_list = (RecyclerView) view.findViewById(R.id.rv_category_list);
            tv_tournament = (TextView) view.findViewById(R.id.tv_tournament);
            // As in the card holder, the category spacing is added once at creation so reuse does
            // not stack offsets.
            ItemOffsetDecoration itemDecorationCategory = new ItemOffsetDecoration(activity, R.dimen.item_offset);
            rv_category_list.addItemDecoration(itemDecorationCategory);
            rv_admins = (RecyclerView) view.findViewById(R.id.rv_admins);
            tv_no_category = (TextView) view.findViewById(R.id.tv_no_category);
            ll_admin_list = (LinearLayout) view.findViewById(R.id.ll_admin_list);

            // Reads the group model from the tag set at the end of header binding, so a tap before
            // the first bind would find no tag.
            ll_admin_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // convert the multi-tournament into a TournamentModel for the admin list screen
                    String multiTournamentJson = JsonUtil.objectToJson((MultipleTournamentModel)ll_admin_list.getTag()) ;
                    // Fields whose names match between the two models are carried across; any
                    // others are left at their defaults in the result.
                    TournamentModel tournamentModelJson = (TournamentModel) JsonUtil.jsonToObject(multiTournamentJson, TournamentModel.class) ;

                    Intent i = new Intent(activity, TournamentSkAdminListActivity.class);
                    i.putExtra("tournamentModel", tournamentModelJson);
                    i.putExtra("isMultiTournament", true);
                    // Opens the admin list flagged as a multi-tournament, using the fixed request
                    // code 1002, which the activity's result handling must match.
                    activity.startActivityForResult(i, 1002);
                }
            });
        }
    }
}
