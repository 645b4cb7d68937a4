/*
 * Lets the user pick a location through a PlaceCreateStep1 fragment declared in the layout and
 * returns it to the caller. On Done the fragment's addressLocation is read; if set, it is returned
 * in the "Location" extra with result code 5 and the activity finishes, otherwise a toast asks the
 * user to select a location and the screen stays open.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.fragment.stepper.PlaceCreateStep1;

public class LocationPickerActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Button btn_done;
    private PlaceCreateStep1 placeCreateStep1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_picker);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        toolbar = findViewById(R.id.toolbar);
        btn_done = findViewById(R.id.btn_done);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Location");

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    }
            );
        }
        // The Done button is made visible explicitly here.
        btn_done.setVisibility(View.VISIBLE);
        // The fragment is looked up once from the layout, but its addressLocation is read at click
        // time, so the latest selection is the one returned.
        placeCreateStep1 = (PlaceCreateStep1) getSupportFragmentManager().findFragmentById(R.id.frg);

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Address address =  placeCreateStep1.addressLocation ;
                if(address != null) {
                    Intent intent = new Intent();
                    intent.putExtra("Location", address);
                    // The result code is 5 rather than RESULT_OK, so callers must check for 5;
                    // leaving via back or Up sets no result, so the caller gets RESULT_CANCELED.
                    setResult(5, intent);
                    finish();
                } else {
                    Toast.makeText(LocationPickerActivity.this,"Select your location",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the saved state keeps fragments and views from being restored, so a previously
        // picked address is not carried over after recreation.
        outState.clear();
    }
}
