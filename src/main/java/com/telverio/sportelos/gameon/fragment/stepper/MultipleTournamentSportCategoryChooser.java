/*
 * Shows a selectable list of tournament categories for the one sport passed in the fragment
 * arguments, as a step of a material stepper. Each time the step is shown, it rebuilds the list
 * from three default no-age-limit rows. It then adds three gender rows for every custom category
 * stored in the stepper's shared "MAP" extra. Earlier selections are restored from that map and
 * the list is handed to the adapter. An observer on the adapter writes the current selection back
 * into the map under a key built from the step name, so each sport keeps its own selection.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.MultipleTournamentSportCategoryChooserAdapter;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentCategoryModel;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultipleTournamentSportCategoryChooser extends AbstractStep {

    /**
     * Rows given to the adapter; this is replaced by a new list on every visit to the step.
     */
    List<TournamentCategoryModel> tournamentCategoryModels;

    private MultipleTournamentSportCategoryChooserAdapter stepper1Adapter;
    private RecyclerView rv_multiple_tour;
    private HashMap hashMap;
    private String errorMsg;
    /**
     * Custom categories read from the shared map; each one becomes three rows.
     */
    private List<TournamentCategoryModel> tournamentCategoryModelList;


    public MultipleTournamentSportCategoryChooser() {
        tournamentCategoryModels = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_mulitple_tournament_setup1, container, false);
        // The step name is computed once here and captured by the observer, so the key it writes
        // matches the one onStepVisible reads through name().
        final String spName = name();
        rv_multiple_tour = (RecyclerView) view.findViewById(R.id.rv_multiple_tour);

        stepper1Adapter = new MultipleTournamentSportCategoryChooserAdapter(getActivity(), tournamentCategoryModels);

        rv_multiple_tour.setAdapter(stepper1Adapter);
        rv_multiple_tour.setLayoutManager(new LinearLayoutManager(getActivity()));


        // Keep the selection for this sport in the shared stepper map whenever the adapter changes
        stepper1Adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // This relies on hashMap having been loaded by onStepVisible; the whole map is put
                // back into the extras so other steps see the change.
                hashMap.put("selectedTournament-" + spName, stepper1Adapter.getSelectedTournament());
                mStepper.getExtras().putSerializable("MAP", hashMap);
            }
        });

        return view;
    }

    @Override
    public String name() {
        SportModel sportModel = (SportModel) getArguments().getSerializable("sport");
        // Exactly one format appends its name, e.g. sport Tennis with the single format Singles
        // gives "Tennis Singles"; with no format or several, only the sport name is used. The
        // result is also the key suffix for saved selections.
        if (sportModel.getSportFormatList() != null && sportModel.getSportFormatList().size() == 1) {
            return sportModel.getName() + " " + sportModel.getSportFormatList().get(0).getName();
        } else
            return sportModel.getName();
    }


    @Override
    public void onStepVisible() {
        super.onStepVisible();

        Bundle bundle = mStepper.getStepData();

        SportModel sportModel = (SportModel) getArguments().getSerializable("sport");

        // The MAP extra must already be in the stepper extras; there is no fallback for null here.
        hashMap = (HashMap) mStepper.getExtras().getSerializable("MAP");
        // Starting from a new list drops the rows of the previous visit, so repeated visits do not
        // pile up rows.
        tournamentCategoryModels = new ArrayList<>();

        if (hashMap.containsKey("tournamentCategoryModelList")) {
            tournamentCategoryModelList = (List<TournamentCategoryModel>) hashMap.get("tournamentCategoryModelList");

            for (TournamentCategoryModel tourCategoryModel : tournamentCategoryModelList) {
                // Each stored category is stamped with this step's sport, which changes the
                // objects held in the shared map in place.
                tourCategoryModel.setSportModel(sportModel);
            }
        }

        // Default categories without age limit: male, female and open
        for (int i = 0; i <= 2; i++) {
            TournamentCategoryModel tournamentCategoryModel = new TournamentCategoryModel();
            if (i == 0) {
                tournamentCategoryModel.setGenderType("Male");
            } else if (i == 1) {
                tournamentCategoryModel.setGenderType("Female");
            } else {
                tournamentCategoryModel.setGenderType("");
            }
            tournamentCategoryModel.setSportModel(sportModel);

            tournamentCategoryModel.setAgeLimit("No Age Limit");
            tournamentCategoryModel.setTournamentCategoryHeader(tournamentCategoryModel.getAgeLimit());
            tournamentCategoryModels.add(tournamentCategoryModel);
        }

        if (tournamentCategoryModelList != null && tournamentCategoryModelList.size() > 0) {
            // For n stored categories this adds 3 * n rows after the 3 defaults, in Male, Female,
            // open order per category; e.g. 2 categories give 9 rows in all.
            for (int i = 0; i < tournamentCategoryModelList.size(); i++) {
                for (int j = 0; j <= 2; j++) {
                    TournamentCategoryModel tournamentCategoryModel = new TournamentCategoryModel();

                    if (j == 0) {
                        tournamentCategoryModel.setGenderType("Male");
                    } else if (j == 1) {
                        tournamentCategoryModel.setGenderType("Female");
                    } else {
                        tournamentCategoryModel.setGenderType("");
                    }
                    tournamentCategoryModel.setSportModel(tournamentCategoryModelList.get(i).getSportModel());

                    tournamentCategoryModel.setAgeLimit(tournamentCategoryModelList.get(i).getAgeLimit());
                    tournamentCategoryModel.setCategoryAboveUnder(tournamentCategoryModelList.get(i).getCategoryAboveUnder());
                    // The header reads above/under then age limit, e.g. "Under" and "18" give
                    // "Under 18". Without above/under, it falls back to the list text of the tags,
                    // such as "[A, B]", or an empty string when there are no tags.
                    if (tournamentCategoryModelList.get(i).getCategoryAboveUnder() != null) {
                        tournamentCategoryModel.setTournamentCategoryHeader(String.format("%s %s", tournamentCategoryModelList.get(i).getCategoryAboveUnder(), tournamentCategoryModel.getAgeLimit()));
                    } else {
                        tournamentCategoryModel.setTournamentCategoryHeader(tournamentCategoryModelList.get(i).getTags() != null && tournamentCategoryModelList.get(i).getTags().size() > 0 ? tournamentCategoryModelList.get(i).getTags().toString() : "");
                    }
                    // Tags are copied only when present, so rows of tagless categories keep
                    // whatever default the model has.
                    if (tournamentCategoryModelList.get(i).getTags() != null && tournamentCategoryModelList.get(i).getTags().size() > 0) {
                        tournamentCategoryModel.setTags(tournamentCategoryModelList.get(i).getTags());
                    }
                    tournamentCategoryModels.add(tournamentCategoryModel);
                }
            }
        }

        // Before onCreateView has run, the adapter is null, and the rebuilt list is neither
        // matched against saved selections nor shown.
        if (stepper1Adapter != null) {

            if (hashMap.containsKey("selectedTournament-" + name())) {

                List<TournamentCategoryModel> selectedTourMap = (List<TournamentCategoryModel>) hashMap.get("selectedTournament-" + name());

                for (TournamentCategoryModel tourCategoryModelSelected : selectedTourMap) {
                    for (TournamentCategoryModel tourCategoryModel : tournamentCategoryModels) {
                        // Matching uses TournamentCategoryModel.equals; the break marks only the
                        // first matching row for each saved selection.
                        if (tourCategoryModelSelected.equals(tourCategoryModel)) {
                            tourCategoryModel.setSelected(true);
                            break;
                        }

                    }

                }
            }
            // Hands the rebuilt list, with restored selections, to the adapter.
            stepper1Adapter.setData(tournamentCategoryModels);
        }

    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public boolean nextIf() {
        // The step does not block advancing, so choosing no category is accepted.
        return true;
    }

    @Override
    public String error() {
        return errorMsg;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only defers to the superclass; the selection is kept in the stepper's MAP extra rather than
     * in this bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
