package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.qrcode.QRCodeScanResultActivity;
import com.telverio.sportelos.gameon.adapter.ScanCourtSelectionAdapter;
import com.telverio.sportelos.gameon.model.resource.CourtModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;

import java.util.Iterator;
import java.util.List;

/**
 * Shows the scanned resource's courts and lets the user scan the opponent's QR code. The resource
 * comes in as a Serializable "resourceModel" extra.
 */
public class ScannedNewMatchActivity extends AppCompatActivity {

    private SportModel sportModel;
    private ResourceModel resourceModel;
    private LinearLayout ll_scan_opponent_qr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_new_match);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = getIntent();
        if (intent.hasExtra("resourceModel")) {
            resourceModel = (ResourceModel) intent.getSerializableExtra("resourceModel");
        }
        initViews();

        final RecyclerView rv_courts = (RecyclerView) findViewById(R.id.rv_courts);
        // The adapter holds the same resourceModel whose court list is filtered in place next, and
        // no change is signalled to it after filtering.
        final ScanCourtSelectionAdapter scanCourtSelectionAdapter = new ScanCourtSelectionAdapter(resourceModel, ScannedNewMatchActivity.this);
        rv_courts.setAdapter(scanCourtSelectionAdapter);
        rv_courts.setLayoutManager(new LinearLayoutManager(ScannedNewMatchActivity.this));
        // Courts are filtered only when a sport is known (sportModel is never assigned here).
        if (sportModel != null && resourceModel.getCourts() != null && !resourceModel.getCourts().isEmpty()) {
            filterCourtBySport(sportModel, resourceModel.getCourts());
        }

        ll_scan_opponent_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent qrIntent = new Intent(ScannedNewMatchActivity.this, QRCodeScanResultActivity.class);
                startActivity(qrIntent);
            }
        });
    }

    private void initViews() {
        LinearLayout ll_opponent_team = (LinearLayout) findViewById(R.id.ll_opponent_team);
        ll_scan_opponent_qr = (LinearLayout) findViewById(R.id.ll_scan_opponent_qr);
    }

    /**
     * Removes, in place, every court whose sports list has no entry with the same _id as
     * sportModel. The iterator's remove() avoids a ConcurrentModificationException.
     */
    private void filterCourtBySport(SportModel sportModel, List<CourtModel> courtModelList) {
        for (Iterator<CourtModel> courtModelItr = courtModelList.iterator(); courtModelItr.hasNext(); ) {
            CourtModel courtModel = courtModelItr.next();
            boolean found = false;
            // A court with a null sports list throws here, and an empty one is always removed.
            for (SportModel sm : courtModel.getSports()) {
                if (sm.get_id().equals(sportModel.get_id())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                courtModelItr.remove();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super throws away the saved view hierarchy state, so views restart fresh
        // after recreation while the intent extras still rebuild the data.
        outState.clear();
    }

}
