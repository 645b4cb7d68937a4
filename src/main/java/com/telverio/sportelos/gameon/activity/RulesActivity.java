/*
 * Shows a rules screen with a horizontal strip of sports fetched from the server, where one sport
 * can be picked at a time through SportSingleSelectionAdapter. onCreate wires the toolbar, the
 * close icon, the content views and the item spacing, then calls getSport. getSport loads the list
 * asynchronously and installs the layout manager and adapter in its callback. The public layout
 * and WebView fields are only looked up in onCreate.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.SportSingleSelectionAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.util.ItemOffsetDecoration;
import com.telverio.sportelos.gameon.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RulesActivity extends AppCompatActivity {

    private SportSingleSelectionAdapter sportSingleSelectionAdapter;
    private RecyclerView rv_sport;
    public LinearLayout ll_do_dont, ll_content;
    public ProgressDialog progDia;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Rules");
        setSupportActionBar(toolbar);
        // Up navigation is turned off, and the close icon is the only exit wired here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ImageView iv_close = findViewById(R.id.iv_close);
        ll_do_dont = findViewById(R.id.ll_do_dont);
        ll_content = findViewById(R.id.ll_content);
        webView = findViewById(R.id.webView);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv_sport = findViewById(R.id.rv_sport);
        // Spacing taken from the item_offset_news dimension is applied to every sport item.
        ItemOffsetDecoration itemOffsetDecoration =
                new ItemOffsetDecoration(RulesActivity.this, R.dimen.item_offset_news);
        rv_sport.addItemDecoration(itemOffsetDecoration);
        // Runs once per onCreate, so a recreated activity fetches the list again.
        getSport();
    }

    private void getSport() {
        // No auth token is sent for this list, unlike the calls that carry a BEARER header.
        Call<ResponseListData<SportModel>> call = RestApi.sportApi.getSport();
        call.enqueue(new retrofit2.Callback<ResponseListData<SportModel>>() {
            @Override
            public void onResponse(Call<ResponseListData<SportModel>> call,
                                   Response<ResponseListData<SportModel>> response) {
                // A body with no data list leaves the sport picker empty.
                if (response.body() != null && response.body().getData() != null) {
                    List<SportModel> sportModelList = response.body().getData();
                    Log.d("MBL data: ", JsonUtil.objectToJson(sportModelList));
                    // Every non-empty format list is replaced with an empty one before display, so
                    // the picker shows sports without their formats. A null list stays null.
                    for (SportModel sportModel : sportModelList) {
                        if (sportModel.getSportFormatList() != null && sportModel.getSportFormatList().size() > 0) {
                            sportModel.setSportFormatList(new ArrayList<>());
                        }
                    }
                    // The layout manager is set only after data arrives, together with the
                    // adapter.
                    rv_sport.setLayoutManager(new LinearLayoutManager(RulesActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    sportSingleSelectionAdapter = new SportSingleSelectionAdapter(sportModelList, RulesActivity.this);
                    rv_sport.setAdapter(sportSingleSelectionAdapter);
                }
            }

            @Override
            public void onFailure(Call<ResponseListData<SportModel>> call, Throwable t) {
                // A failed fetch is only logged, and the strip stays empty.
                Log.d("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }
}
