/*
 * Loads a tournament's matches from the REST API and shows them as a horizontally paged bracket,
 * with one column fragment per round. The response handler drops warm-up and third-place matches
 * and sorts the rest by scheduled time. setColumnData then groups them by round name, ranks the
 * rounds and reorders each round against its higher-ranked neighbour. It finally builds
 * sectionList with the earliest round first and gives it to a BracketsSectionAdapter. While the
 * user swipes, onPageScrolled looks up the attached column fragments by section number and resizes
 * their cells to 131 or 262 dp. initViews must run before the request, because the response
 * handler uses viewPager and sectionList.
 */
package com.telverio.sportelos.gameon.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.BracketsSectionAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.match.BracketMatchOverviewModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.tournament.ColomnData;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.telverio.sportelos.gameon.util.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BracketsFragment extends Fragment implements ViewPager.OnPageChangeListener {

    private WrapContentHeightViewPager viewPager;
    /**
     * Page index last treated as the swipe target; onPageScrolled compares against it so resizing
     * runs only when the target changes.
     */
    private int mNextSelectedScreen;
    private int mCurrentPagerState;
    public BracketsSectionAdapter sectionAdapter;
    private TournamentModel tournamentModels;
    /**
     * One ColomnData per round, ordered from earliest to latest stage, and handed to the section
     * adapter.
     */
    private ArrayList<ColomnData> sectionList;
    /**
     * Round name mapped to that round's matches; it is rebuilt on every response, and
     * sortColumnMatchData reorders its lists in place.
     */
    private HashMap<String,ArrayList<BracketMatchOverviewModel>> arrayListMap;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brackts, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The "tournamentModel" argument must be present, since its id is sent with the request.
        tournamentModels = (TournamentModel) getArguments().getSerializable("tournamentModel");
        initViews(getView());
        // The loading indicator stays visible until a response arrives; onFailure does not change
        // it.
        getView().findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.ll_no_data).setVisibility(View.GONE);
        getView().findViewById(R.id.iv_share).setVisibility(View.GONE);
        getTournamentMatches();
    }

    public void getTournamentMatches() {
        final SharedPreferences preferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        // The stored token is sent with a "BEARER " prefix, and an empty string is used when
        // nothing is stored.
        String auth = "BEARER " + preferences.getString("USER_AUTH", "");
        Call<ResponseData<Object>> call = RestApi.tournamentApi.getTournamentMatches(auth,tournamentModels.get_id(),
                preferences.getString("USER_ID", ""));
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                // A response that arrives after the fragment's view is gone is ignored, because
                // every branch below touches views.
                if (getView() == null) {
                    return;
                }
                if(response.body() != null && response.body().getData() != null) {
                        Log.d("MBL Success", response.message());
                        // The untyped data payload is turned into JSON and parsed back as a list
                        // of MatchOverviewModel.
                        List<MatchOverviewModel> matchOverviewModels = (List<MatchOverviewModel>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(response.body().getData()),
                                MatchOverviewModel.class);
                        List<MatchOverviewModel> arrayList = new ArrayList<>();
                        for(MatchOverviewModel model: matchOverviewModels){
                            // Rounds are compared ignoring case, so "warm-up" and "THIRD PLACE"
                            // are dropped as well.
                            if(!"WARM-UP".equalsIgnoreCase(model.getRound()) && !"Third Place".equalsIgnoreCase(model.getRound())){
                                arrayList.add(model);
                            }
                        }
                    // Collections.sort is stable, so matches with equal or missing times keep
                    // server order, and that order carries into each round group below.
                    Collections.sort(arrayList, new Comparator<MatchOverviewModel>() {
                                @Override
                                public int compare(MatchOverviewModel o1, MatchOverviewModel o2) {
                                    // Only the results -1 and 1 are mapped. Any other magnitude
                                    // that compareTo returns is treated as equal. Matches not yet
                                    // scheduled go last.
                                    if (o1.getScheduleTime() == null || o2.getScheduleTime() == null) {
                                        return o1.getScheduleTime() == null ? (o2.getScheduleTime() == null ? 0 : 1) : -1;
                                    }
                                    if(o1.getScheduleTime().compareTo(o2.getScheduleTime())==-1){
                                        return -1;
                                    }else if(o1.getScheduleTime().compareTo(o2.getScheduleTime())==1) {
                                        return 1;
                                    }
                                    return 0;
                                }
                            });
                    setColumnData(arrayList);
                    viewPager.setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
                    getView().findViewById(R.id.ll_no_data).setVisibility(View.GONE);
                } else {
                    getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
                    getView().findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("TournamentSchMatches", "Failure:" + t.getMessage());
            }
        });
    }

    /**
     * Runs only on the main thread from onResponse, and replaces the whole column set each time.
     */
    private void setColumnData(List<MatchOverviewModel> matchOverviewModels) {
        arrayListMap = new HashMap<>();
        // A refresh builds the columns again.
        sectionList.clear();
        for (MatchOverviewModel item: matchOverviewModels){
            // Matches without a round name are left out of every column.
            if(item.getRound()!=null) {
                if (!arrayListMap.containsKey(item.getRound())){
                    arrayListMap.put(item.getRound(),new ArrayList<>());
                }
                // Each match is copied into a BracketMatchOverviewModel through a JSON round trip,
                // so column models are separate objects from the sorted list.
                BracketMatchOverviewModel model = ((BracketMatchOverviewModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(item),
                        BracketMatchOverviewModel.class));
                arrayListMap.get(item.getRound()).add(model);
            }

        }

        // Keys come from a HashMap, so rounds that rank equally, such as two unrecognised names
        // both at 0, end up in no guaranteed order.
        List<String> keyList = new ArrayList<>(arrayListMap.keySet());
        // Rounds are ranked so that later stages sort first: FINAL 110, THIRD 100, SEMI 90,
        // QUARTER 80, and "Round N" ranks as N. For example, "Round 2" ranks before "Round 1", and
        // both rank after QUARTER. Names that match none of these rank as 0. A "Round" name with
        // no number after the first space ranks as 0.
        Collections.sort(keyList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                int senderVal = 0;
                int receiverVal = 0;
                if(o1 != null && o1.toUpperCase().startsWith("FINAL")){
                    senderVal = 110;
                } else if(o1 != null && o1.toUpperCase().startsWith("THIRD")) {
                    senderVal = 100;
                } else if(o1 != null && o1.toUpperCase().startsWith("SEMI")) {
                    senderVal = 90;
                } else if(o1 != null && o1.toUpperCase().startsWith("QUARTER")) {
                    senderVal = 80;
                } else if(o1 != null && o1.toUpperCase().startsWith("ROUND")) {
                    senderVal = parseRoundNumber(o1);
                }

                if(o2 != null && o2.toUpperCase().startsWith("FINAL")){
                    receiverVal = 110;
                } else if(o2 != null && o2.toUpperCase().startsWith("THIRD")) {
                    receiverVal = 100;
                } else if(o2 != null && o2.toUpperCase().startsWith("SEMI")) {
                    receiverVal = 90;
                } else if(o2 != null && o2.toUpperCase().startsWith("QUARTER")) {
                    receiverVal = 80;
                } else if(o2 != null && o2.toUpperCase().startsWith("ROUND")) {
                    receiverVal = parseRoundNumber(o2);
                }
                // Returning the second value minus the first sorts by rank in descending order, so
                // index 0 holds the latest stage, such as FINAL.
                return receiverVal - senderVal;
            }
        });

        // Each round is reordered against the round ranked just above it, which was already
        // reordered one step earlier. With keys FINAL, SEMI and Round 1, SEMI is reordered against
        // FINAL and then Round 1 against the reordered SEMI.
        for (int i=0;i<keyList.size();i++){
            if(i!=0) {
                sortColumnMatchData(arrayListMap.get(keyList.get(i)), arrayListMap.get(keyList.get(i-1)));
            }
        }

        // Walking the keys backwards puts the earliest round in column 0 and FINAL in the last
        // column.
        for (int i = keyList.size()-1; i >=0 ; i--) {
            ColomnData data = new ColomnData(arrayListMap.get(keyList.get(i)));
            sectionList.add(data);
        }
        intialiseViewPagerAdapter();
    }

    /**
     * Moves matches in which either team won a match of previousList to the front, keeping their
     * relative order, and appends the rest in their original order. For example, if only C's first
     * team won in previousList, [A, B, C] becomes [C, A, B]. Every match in previousList needs
     * non-null match status info, and compared teams need non-null ids.
     */
    private void sortColumnMatchData(ArrayList<BracketMatchOverviewModel> currentList, ArrayList<BracketMatchOverviewModel> previousList) {
        // A JSON round trip gives a separate copy to read from while currentList, the list stored
        // in arrayListMap, is emptied and refilled.
        ArrayList<BracketMatchOverviewModel> sortedList = (ArrayList<BracketMatchOverviewModel>) JsonUtil.jsonArrayToListObject(JsonUtil.listObjectToJsonArray(currentList),
                BracketMatchOverviewModel.class);
        currentList.clear();
            for (BracketMatchOverviewModel sortItem: sortedList){
                for(BracketMatchOverviewModel prevItem : previousList){
                    if (prevItem.getMatchStatusInfo().getWinningTeam()!=null && (sortItem.getFirstTeam() != null && sortItem.getFirstTeam().get_id().equals(prevItem.getMatchStatusInfo().getWinningTeam().get_id())
                            || sortItem.getSecondTeam() != null && sortItem.getSecondTeam().get_id().equals(prevItem.getMatchStatusInfo().getWinningTeam().get_id()))){
                        currentList.add(sortItem);
                        // A match is added at most once, even if several previous matches point to
                        // it.
                        break;
                    }
                }
            }

        // The matched items are the same objects as in sortedList, so removeAll drops them and
        // only unmatched matches are appended.
        sortedList.removeAll(currentList);
        currentList.addAll(sortedList);
    }


    private void intialiseViewPagerAdapter() {
        // With no sections the pager keeps its earlier adapter state, although the caller still
        // makes it visible.
        if (sectionList != null && sectionList.size() > 0) {
            sectionAdapter = new BracketsSectionAdapter(getChildFragmentManager(),sectionList, tournamentModels);
            // Keeps up to ten pages on each side instantiated, so getBracketsFragment can find
            // neighbouring column fragments while paging.
            viewPager.setOffscreenPageLimit(10);
            viewPager.setAdapter(sectionAdapter);
            viewPager.setCurrentItem(0);
            // A negative margin makes neighbouring pages overlap by 200 pixels, so parts of the
            // adjacent columns show beside the current one.
            viewPager.setPageMargin(-200);
            viewPager.setHorizontalFadingEdgeEnabled(true);
            viewPager.setFadingEdgeLength(50);
            viewPager.addOnPageChangeListener(this);
        }
    }

    /**
     * Takes the word after the first space as the round number: "Round 3" gives 3, while "Round",
     * "Round three" and "Round  3" with two spaces all give 0.
     */
    private static int parseRoundNumber(String roundName) {
        try {
            return Integer.parseInt(roundName.split(" ")[1]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return 0;
        }
    }

    private void initViews(View view) {
        viewPager = (WrapContentHeightViewPager) view.findViewById(R.id.container);
        // sectionList is created here, so this must run before any response reaches setColumnData.
        sectionList = new ArrayList<>();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While the pager settles, only the target page is tracked and no resizing is done.
        if (mCurrentPagerState != ViewPager.SCROLL_STATE_SETTLING) {
            // An offset above half means the page to the right covers most of the screen, so
            // position + 1 is taken as the target.
            if (positionOffset > .5) {
                // Need to check the last current position value as below,
                // If user scrolls pager from first to second,
                // we don't want to make operations twice
                if ((position + 1) != mNextSelectedScreen) {
                    mNextSelectedScreen = position + 1;

                    // Only the first cell's height is checked to decide whether a column is
                    // already at 131 dp; each column must have at least one match.
                    int firstBracketsSize = getBracketsFragment(position).getColomnList().get(0).getHeight();
                    if (firstBracketsSize != Utils.dpToPx(getContext(), 131)) {
                        getBracketsFragment(position).shrinkView(Utils.dpToPx(getContext(), 131));
                    }
                    firstBracketsSize = getBracketsFragment(position + 1).getColomnList().get(0).getHeight();
                    if (firstBracketsSize != Utils.dpToPx(getContext(), 131)) {
                        getBracketsFragment(position + 1).shrinkView(Utils.dpToPx(getContext(), 131));
                    }
                }
            } else {
                // Need to check the last current position value as below,
                // If user scrolls pager from second to first,
                // we don't want to make operations twice
                if (position != mNextSelectedScreen) {
                    mNextSelectedScreen = position;
                    // Moving back to position, the column on the right is restyled by comparing
                    // its match count with that of its own predecessor. Equal counts shrink both
                    // columns to 131 dp. Otherwise the right column expands to 262 dp, twice the
                    // single height; for example, 4 matches following 8 gives 262 dp.
                    int nextFragmentBracketSize = getBracketsFragment(position + 1).getCurrentBracketSize();
                    int nextPrevFragmentBracketSize = getBracketsFragment(position + 1).getPreviousBracketSize();
                    if (nextFragmentBracketSize == nextPrevFragmentBracketSize) {
                        getBracketsFragment(position + 1).shrinkView(Utils.dpToPx(getContext(), 131));
                        getBracketsFragment(position).shrinkView(Utils.dpToPx(getContext(), 131));
                    } else if (nextFragmentBracketSize != nextPrevFragmentBracketSize) {
                        getBracketsFragment(position + 1).expandHeight(Utils.dpToPx(getContext(), 262));
                        getBracketsFragment(position).shrinkView(Utils.dpToPx(getContext(), 131));
                    }
                }
            }
        } else {
            if (positionOffset > .5) {
                // Need to check the last current position value as below,
                // If user scrolls pager from first to second,
                // we don't want to make operations twice
                if ((position + 1) != mNextSelectedScreen) {
                    mNextSelectedScreen = position + 1;
                }
            } else {
                // Need to check the last current position value as below,
                // If user scrolls pager from second to first,
                // we don't want to make operations twice
                if (position != mNextSelectedScreen) {
                    mNextSelectedScreen = position;
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Scans the child fragments and stops at the column whose section number equals position. When
     * none matches, it returns the last column fragment scanned, or null if there are none.
     */
    public BracketsColomnFragment getBracketsFragment(int position){
        BracketsColomnFragment bracketsColomnFragment = null;
        FragmentManager fm = getChildFragmentManager();

        if (fm != null) {
            List<Fragment> fragList = getChildFragmentManager().getFragments();
            if (fragList != null) {
                for (Fragment fragment : fragList) {
                    if (fragment instanceof BracketsColomnFragment) {
                        bracketsColomnFragment = (BracketsColomnFragment) fragment;
                        if (bracketsColomnFragment.getSectionNumber() == position) {
                            break;
                        }
                    }
                }
            }
        }
        return bracketsColomnFragment;
    }
}
