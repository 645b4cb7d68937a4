/*
 * Wires a contacts list to its adapter, starts the loader with that adapter, and on Done packs the
 * current selection into the result.
 */
package com.telverio.sportelos.gameon.sms;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.util.JsonUtil;

/**
 * Picks phone contacts; Done returns the ticked ones as a JSON array in "SelectedContacts" with
 * RESULT_OK.
 */
public class ContactsPickerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_picker);
        final ContactsListAdapter adapter = new ContactsListAdapter();
        RecyclerView rv_contacts = findViewById(R.id.rv_contacts);
        rv_contacts.setLayoutManager(new LinearLayoutManager(this));
        rv_contacts.setAdapter(adapter);
        // Done can be pressed before loading finishes and then returns only the contacts ticked so
        // far.
        new ContactsLoader(this, adapter).execute("");
        Button btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(v -> {
            Intent result = new Intent();
            result.putExtra("SelectedContacts", JsonUtil.listObjectToJsonArray(adapter.getSelected()));
            // Leaving with Back skips this step, so the caller sees the default RESULT_CANCELED
            // and no extra.
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
