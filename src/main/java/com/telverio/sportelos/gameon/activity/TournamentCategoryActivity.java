/*
 * Runs in one of two modes chosen by the "title" extra. With "Select Categories" it shows an age
 * spinner, an Under/Above spinner and a chip cloud of tags; Add turns them into a
 * TournamentCategoryModel and appends it to categoryList, which is shown in a horizontal list.
 * Otherwise it fetches sports from RestApi, splits each multi-format sport into one entry per
 * format, and shows them in a three-column grid. Done returns the chosen sports under "SPORT" or
 * the categories under "Category" with RESULT_OK, then finishes.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.CategoryListAdapter;
import com.telverio.sportelos.gameon.adapter.SportMultipleSelectionAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.sport.SportFormatModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentCategoryModel;
import com.telverio.sportelos.gameon.util.ItemOffsetDecoration;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.google.android.flexbox.FlexboxLayout;

import fisk.chipcloud.ChipCloud;
import fisk.chipcloud.ChipCloudConfig;
import fisk.chipcloud.ChipListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TournamentCategoryActivity extends AppCompatActivity {

    private Spinner sp_type, sp_age;
    private RecyclerView rv_all_sport, rv_selected_categories;
    /**
     * Prior sport selection from the intent; it stays null when the extra is absent, which selects
     * the adapter constructor used in getSport.
     */
    private List<SportModel> selectedSportModelList;
    private SportMultipleSelectionAdapter sportMultipleSelectionAdapter;
    private List<TournamentCategoryModel> tournamentCategoryModelList;
    /**
     * These hold the current spinner texts, including the placeholders "Select Category" and "No
     * Limit", which Add filters out.
     */
    private String tourCategory, playerAgeLimit;
    /**
     * Once this adapter is set, Done returns categories.
     */
    private CategoryListAdapter categoryListAdapter;
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament_category);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection ResourceType
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (getIntent().hasExtra("selectedSportModelList")) {
            this.selectedSportModelList = (ArrayList<SportModel>) getIntent().getSerializableExtra("selectedSportModelList");
        }

        if (getIntent().hasExtra("tournamentCategoryModelList")) {
            this.tournamentCategoryModelList = (List<TournamentCategoryModel>) getIntent().getSerializableExtra("tournamentCategoryModelList");
            // categoryList starts empty here; initViews fills it from tournamentCategoryModelList,
            // so these extras must be read before initViews runs.
            this.categoryList = new ArrayList<>();
        }

        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        // Must run before the mode block below, which uses the spinners and recycler views found
        // here.
        initViews();

        Button btn_done = (Button) findViewById(R.id.btn_done);
        Button btn_add = (Button) findViewById(R.id.btn_add);
        btn_done.setText("DONE");
        btn_done.setVisibility(View.VISIBLE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(title);

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TournamentCategoryActivity.this.onBackPressed();
                }
            });
        }
        // Compared ignoring case; any other title, including the empty default, falls through to
        // sport mode.
        if (title.equalsIgnoreCase("Select Categories")) {

            btn_add.setVisibility(View.VISIBLE);
            LinearLayout ll_category = findViewById(R.id.ll_category);
            ll_category.setVisibility(View.VISIBLE);
            setTournamentTypeAgeSpinnerData();
            // setCategoryData also creates moreCategoryList, which the Add handler reads.
            setCategoryData();
        } else {

            // The request is asynchronous; until it succeeds sportMultipleSelectionAdapter is null
            // and Done has no effect in this mode.
            getSport();
        }

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sportMultipleSelectionAdapter != null) {
                    List<SportModel> temList = sportMultipleSelectionAdapter.getSportlist();
                    // An empty selection shows a toast and returns without setting a result.
                    if (temList.size() == 0) {
                        Toast.makeText(TournamentCategoryActivity.this, "Please select a sport", Toast.LENGTH_LONG).show();
                        return;

                    }
                    Intent intent = new Intent();
                    // The adapter's list object is put into the intent as is, so its runtime class
                    // must be Serializable.
                    intent.putExtra("SPORT", (Serializable) temList);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                if (categoryListAdapter != null) {
                    // Reads the adapter's public field, so categories removed through the adapter
                    // are reflected here.
                    List<TournamentCategoryModel> temList = categoryListAdapter.tournamentCategoryModels;
                    if (temList.size() == 0) {
                        Toast.makeText(TournamentCategoryActivity.this, "You not choose a category", Toast.LENGTH_SHORT).show();
                        return;

                    }
                    Intent intent = new Intent();
                    intent.putExtra("Category", (Serializable) temList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                // Covers category mode before anything has been added and when no categories came
                // in through the intent.
                if (title.equalsIgnoreCase("Select Categories") && categoryListAdapter == null) {
                    Toast.makeText(TournamentCategoryActivity.this, "Please select a categories", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new model is built on every click from whatever the spinners and chips hold at
                // that moment.
                TournamentCategoryModel tournamentCategoryModel = new TournamentCategoryModel();
                // Placeholder choices are not copied, so the field stays null. For example,
                // "Under" with "12" sets both fields, while "No Limit" leaves ageLimit null.
                if (tourCategory != null && !tourCategory.equalsIgnoreCase("Select Category"))
                    tournamentCategoryModel.setCategoryAboveUnder(tourCategory);
                if (playerAgeLimit != null && !playerAgeLimit.equalsIgnoreCase("No Limit"))

                    tournamentCategoryModel.setAgeLimit(playerAgeLimit);
                // The tag list object itself is stored. Because setCategoryData later assigns a
                // fresh list, chip clicks after this add do not change the stored tags.
                if (moreCategoryList.size() > 0) {
                    tournamentCategoryModel.setTags(moreCategoryList);
                }

                boolean alreadyExists = false;
                if (categoryList.size() > 0) {
                    // contains uses TournamentCategoryModel.equals, so what counts as a duplicate
                    // depends on that method.
                    if (categoryList.contains(tournamentCategoryModel)) {
                        alreadyExists = true;
                    }
                }


                if (!alreadyExists) {
                    // A model is accepted when both the age limit and Under/Above are set, or when
                    // at least one tag is chosen. For example, "Above" with "No Limit" and no tags
                    // is rejected, while two tags with no spinner choice are accepted.
                    if ((tournamentCategoryModel.getAgeLimit() != null && tournamentCategoryModel.getCategoryAboveUnder() != null) || (tournamentCategoryModel.getTags() != null && tournamentCategoryModel.getTags().size() > 0)) {
                        categoryList.add(tournamentCategoryModel);
                        // The adapter and layout manager are rebuilt on every add, and the view
                        // scrolls to the new last item.
                        categoryListAdapter = new CategoryListAdapter(TournamentCategoryActivity.this, categoryList);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(TournamentCategoryActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        rv_selected_categories.setLayoutManager(mLayoutManager);
                        rv_selected_categories.setAdapter(categoryListAdapter);
                        rv_selected_categories.scrollToPosition(categoryList.size() - 1);

                        // Rebuilding the spinner adapters returns both spinners to their first
                        // entries. Rebuilding the chips clears them and starts a new tag list,
                        // ready for the next category.
                        setTournamentTypeAgeSpinnerData();
                        setCategoryData();
                    } else {

                        Toast.makeText(TournamentCategoryActivity.this, "Please select category and age limit", Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(TournamentCategoryActivity.this, "Category is already exists", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // setCategoryData empties the chip container first, so this second call in category mode
        // rebuilds the chips rather than duplicating them. In sport mode it also makes the tag
        // panel visible.
        if (tournamentCategoryModelList != null && tournamentCategoryModelList.size() > 0) {
            setCategoryData();
        }
    }

    private void setTournamentTypeAgeSpinnerData() {
        // The first entry is the placeholder that Add treats as no limit; all the other entries
        // are stored as strings, not numbers.
        String standing_age[] = {"No Limit", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18",
                "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36",
                "37", "38", "39", "40", "41", "42", "43", "45", "46", "47", "48", "49", "50"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, standing_age);
        // Setting the adapter selects position 0, so once the listener fires, playerAgeLimit holds
        // "No Limit" until the user picks a value.
        sp_age.setAdapter(adapter);
        sp_age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String sp_value = String.valueOf(adapterView.getItemAtPosition(i));
                playerAgeLimit = sp_value;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // "Select Category" is the placeholder that Add ignores.
        String type[] = {"Select Category", "Under", "Above"};
        ArrayAdapter<String> adapter_type = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, type);
        sp_type.setAdapter(adapter_type);
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String sp_value = String.valueOf(adapterView.getItemAtPosition(i));
                tourCategory = sp_value;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void initViews() {
        sp_type = findViewById(R.id.sp_type);
        sp_age = findViewById(R.id.sp_age);
        rv_all_sport = findViewById(R.id.rv_all_sport);
        rv_selected_categories = findViewById(R.id.rv_selected_categories);

        // The decoration is added once here and stays on the view while its adapter is replaced on
        // later adds.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(TournamentCategoryActivity.this, R.dimen.item_offset_news);

        rv_selected_categories.addItemDecoration(itemDecoration);

        if (tournamentCategoryModelList != null && tournamentCategoryModelList.size() > 0) {

            // The incoming categories are copied into a new list, so adding to categoryList does
            // not grow the list from the intent, although both lists share the same model objects.
            this.categoryList = new ArrayList<>();
            this.categoryList.addAll(tournamentCategoryModelList);
            categoryListAdapter = new CategoryListAdapter(this, categoryList);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rv_selected_categories.setLayoutManager(mLayoutManager);
            rv_selected_categories.setAdapter(categoryListAdapter);
            rv_selected_categories.scrollToPosition(tournamentCategoryModelList.size() - 1);
        }
        View ll_more_category = findViewById(R.id.ll_more_category);
        // The tag panel starts hidden; setCategoryData is what shows it.
        ll_more_category.setVisibility(View.GONE);
    }

    private void getSport() {

        // Retrofit on Android delivers these callbacks on the main thread, so views are updated
        // directly.
        RestApi.sportApi.getSport().enqueue(new Callback<ResponseListData<SportModel>>() {
            @Override
            public void onResponse(Call<ResponseListData<SportModel>> call, Response<ResponseListData<SportModel>> response) {
                // A missing body or data list leaves the grid hidden with no message, and a
                // failure is only logged.
                if (response.body() != null && response.body().getData() != null) {
                    List<SportModel> tempList = response.body().getData();
                    Log.d("MBL data: ", JsonUtil.objectToJson(tempList));
                    List<SportModel> dataList = new ArrayList<>();

                    // Sports with several formats are split into one entry per format
                    for (int i = 0; i < tempList.size(); i++) {
                        // getSportFormatList must return a list here. For example, a sport with
                        // three formats becomes three entries, while one with zero or one format
                        // is kept as it is.
                        if (tempList.get(i).getSportFormatList().size() > 1) {
                            dataList.addAll(getSportFromSportFormat(tempList.get(i)));
                        } else {
                            dataList.add(tempList.get(i));
                        }
                    }
                    rv_all_sport.setVisibility(View.VISIBLE);
                    // With no prior selection the adapter gets the plain list and a false flag;
                    // otherwise it also gets the earlier selection.
                    if (selectedSportModelList == null) {
                        sportMultipleSelectionAdapter = new SportMultipleSelectionAdapter(dataList, TournamentCategoryActivity.this, false);
                        rv_all_sport.setAdapter(sportMultipleSelectionAdapter);
                        rv_all_sport.setLayoutManager(new GridLayoutManager(TournamentCategoryActivity.this, 3));
                    } else {
                        sportMultipleSelectionAdapter = new SportMultipleSelectionAdapter(dataList, selectedSportModelList, TournamentCategoryActivity.this);
                        rv_all_sport.setAdapter(sportMultipleSelectionAdapter);
                        rv_all_sport.setLayoutManager(new GridLayoutManager(TournamentCategoryActivity.this, 3));

                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseListData<SportModel>> call, Throwable t) {
                Log.d("MBL", String.valueOf(t.getMessage()));

            }
        });
    }

    /**
     * Returns one copy of the sport per format, in the order of the format list. For example, a
     * sport with formats A and B yields two models, one holding only A and one holding only B.
     */
    private List<SportModel> getSportFromSportFormat(SportModel sportModel) {
        List<SportModel> sportModelList = new ArrayList<>();

        // Copies the sport through JSON so each copy holds a single format
        for (SportFormatModel sportFormatModel : sportModel.getSportFormatList()) {
            // The JSON round trip yields a separate object, so replacing its format list does not
            // touch the original sport or the other copies.
            SportModel tempSportModel = (SportModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(sportModel), SportModel.class);
            tempSportModel.setSportFormatList(new ArrayList<>());
            tempSportModel.getSportFormatList().add(sportFormatModel);

            sportModelList.add(tempSportModel);
        }

        return sportModelList;
    }


    /**
     * Shared with each CategoryListAdapter instance; Add appends to it and checks it for
     * duplicates.
     */
    public List<TournamentCategoryModel> categoryList = new ArrayList<>();

    /**
     * Null until setCategoryData runs, and replaced by a new list on every call.
     */
    private ArrayList<String> moreCategoryList;

    private void setCategoryData() {
        ArrayList<String> labelList = new ArrayList<>();
        labelList.add("Corporate");
        labelList.add("College");
        labelList.add("Club");
        labelList.add("School");
        labelList.add("Student");
        labelList.add("Inter");
        labelList.add("Intra");
        labelList.add("Professor");
        labelList.add("District");
        labelList.add("State");
        labelList.add("National");
        labelList.add("International");
        View ll_more_category = findViewById(R.id.ll_more_category);
        ll_more_category.setVisibility(View.VISIBLE);
        FlexboxLayout flexboxLayout = findViewById(R.id.fbl_category);
        flexboxLayout.setVisibility(View.VISIBLE);
        // Clearing the container lets this method be called repeatedly, once after each add and at
        // startup, without piling up chips.
        flexboxLayout.removeAllViews();
        ChipCloudConfig config = new ChipCloudConfig()
                .selectMode(ChipCloud.SelectMode.multi)
                .checkedChipColor(Color.parseColor("#ff5252"))
                .checkedTextColor(Color.parseColor("#ffffff"))
                .uncheckedChipColor(Color.parseColor("#e0e0e0"))
                .useInsetPadding(true)
                .uncheckedTextColor(Color.parseColor("#000000"));
        ChipCloud tagCloud = new ChipCloud(this, flexboxLayout, config);
        tagCloud.addChips(labelList);
        moreCategoryList = new ArrayList<>();
        tagCloud.setListener(new ChipListener() {
            @Override
            public void chipCheckedChange(int i, String s, boolean b, boolean b1) {
                // At most three tags can be selected
                if (b) {
                    // A size of 0, 1 or 2 still allows one more tag, so the third is accepted. A
                    // fourth checked chip is unchecked again, and a toast is shown.
                    if (moreCategoryList.size() <= 2) {
                        moreCategoryList.add(tagCloud.getLabel(i));
                    } else {
                        tagCloud.deselectIndex(i);
                        Toast.makeText(TournamentCategoryActivity.this, "Select any three category", Toast.LENGTH_SHORT).show();
                    }

                } else
                    moreCategoryList.remove(tagCloud.getLabel(i));
            }

            @Override
            public void chipDeleted(int i, String s) {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super drops all saved state, so on recreation the activity
        // starts again from its intent extras alone and any categories added here are lost.
        outState.clear();
    }
}
