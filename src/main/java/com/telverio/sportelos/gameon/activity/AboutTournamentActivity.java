package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.sportelos.gameon.R;

/**
 * Writes the tournament's description. It starts with the text in "description" and returns the
 * new text under the same key with RESULT_OK; back returns nothing.
 */
public class AboutTournamentActivity extends AppCompatActivity {

    private EditText et_about_tournament;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_tournament);
        setTitle("About Tournament");
        et_about_tournament = findViewById(R.id.et_about_tournament);
        if (getIntent().hasExtra("description")) {
            et_about_tournament.setText(getIntent().getStringExtra("description"));
        }
        Button btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String description = et_about_tournament.getText().toString().trim();
                if (description.isEmpty()) {
                    Toast.makeText(AboutTournamentActivity.this, "Please write about the tournament", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("description", description);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
