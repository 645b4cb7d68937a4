/*
 * Hosts LocationChooserFragment so the user can pick one or more grounds, then returns the choice
 * to the caller with result code 2 under the extra "newPlace". The isMultiSelect intent flag goes
 * to the fragment as an argument and decides what Done returns: in single mode, the one
 * ResourceModel the adapter reports as selected; in multi mode, an ArrayList of every
 * ResourceModel flagged selected. The activity reads the selection straight from the fragment's
 * myGroundListAdapter, so Done has something to return only after the fragment has built that
 * adapter.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.fragment.stepper.LocationChooserFragment;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;

import java.util.ArrayList;

public class GroundSelectionActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Button btn_gs_done;
    private LocationChooserFragment challengeFrag;
    /**
     * False unless the caller passes the "isMultiSelect" extra.
     */
    private boolean isMultiSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ground_selection);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection ResourceType
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Location");
        if (getIntent().hasExtra("isMultiSelect")) {
            isMultiSelect = getIntent().getBooleanExtra("isMultiSelect", false);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        challengeFrag = new LocationChooserFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the same flag, so its list and the Done handler agree on single or
        // multi selection.
        bundle.putBoolean("isMultiSelect", isMultiSelect);
        challengeFrag.setArguments(bundle);
        // The fragment is added under the tag "MyActivity" into the fl_main container.
        transaction.add(R.id.fl_main, challengeFrag, "MyActivity");
        transaction.commit();

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        btn_gs_done = (Button) findViewById(R.id.btn_gs_done);
        btn_gs_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single mode needs a non-null selected model; otherwise a toast asks for a ground
                // and the screen stays open.
                if (!isMultiSelect) {
                    if (challengeFrag != null && challengeFrag.myGroundListAdapter != null && challengeFrag.myGroundListAdapter.getSelectedResourceModel() != null) {
                        ResourceModel resourceObj = challengeFrag.myGroundListAdapter.getSelectedResourceModel();
                        Toast.makeText(GroundSelectionActivity.this, resourceObj.getName(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("newPlace", resourceObj);
                        // The result code is 2, not RESULT_OK, so the caller has to test for 2 to
                        // read "newPlace".
                        setResult(2, intent);
                        finish();
                    } else {
                        Toast.makeText(GroundSelectionActivity.this, "please select ground", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // Multi mode checks only that the list is non-empty. If no item is flagged, an
                    // empty list is still returned; for example, five grounds with two flagged
                    // return a list of two.
                    if (challengeFrag != null && challengeFrag.myGroundListAdapter != null && challengeFrag.myGroundListAdapter.resourceModelList != null && challengeFrag.myGroundListAdapter.resourceModelList.size() > 0) {
                        ArrayList<ResourceModel> selectedGrounds = new ArrayList<>();
                        for (ResourceModel resourceObj : challengeFrag.myGroundListAdapter.resourceModelList) {
                            // Null entries and unselected entries are skipped, and the list keeps
                            // the adapter's order.
                            if (resourceObj != null && resourceObj.isSelected()) {
                                selectedGrounds.add(resourceObj);
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("newPlace", selectedGrounds);
                        setResult(2, intent);
                        finish();
                    } else {
                        Toast.makeText(GroundSelectionActivity.this, "please select ground", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle drops the saved view and fragment state. Because onCreate always
        // adds a new LocationChooserFragment, a restored copy would otherwise sit beside it in
        // fl_main.
        outState.clear();
    }
}
