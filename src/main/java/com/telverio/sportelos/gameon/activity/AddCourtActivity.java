package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.SportMultipleSelectionAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.resource.CourtModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a court ("requestFor" ADD, or no extra from the place wizard) or edits the one passed as
 * "courtData" ("requestFor" UPDATE): name, description, size, the sports played on it and
 * pictures. The court comes back as "courtData" with RESULT_OK; a new court carries a local id
 * (the server gives it its own), and its gallery ends with the paths of the pictures picked here,
 * which the caller uploads.
 */
public class AddCourtActivity extends AppCompatActivity {

    private static final int SELECT_FILE = 1;

    private CourtModel courtModel;
    private EditText et_court_name, et_court_descr, et_court_length, et_court_breadth;
    private TextView tv_court_pictures;
    private RecyclerView rv_court_sports;
    private SportMultipleSelectionAdapter sportAdapter;
    private final ArrayList<String> gallery = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_court);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        et_court_name = (EditText) findViewById(R.id.et_court_name);
        et_court_descr = (EditText) findViewById(R.id.et_court_descr);
        et_court_length = (EditText) findViewById(R.id.et_court_length);
        et_court_breadth = (EditText) findViewById(R.id.et_court_breadth);
        tv_court_pictures = (TextView) findViewById(R.id.tv_court_pictures);
        rv_court_sports = (RecyclerView) findViewById(R.id.rv_court_sports);

        courtModel = (CourtModel) getIntent().getSerializableExtra("courtData");
        boolean update = "UPDATE".equals(getIntent().getStringExtra("requestFor")) && courtModel != null;
        getSupportActionBar().setTitle(update ? "Edit Court" : "Add Court");
        if (courtModel == null) {
            courtModel = new CourtModel();
        } else {
            et_court_name.setText(courtModel.getName());
            et_court_descr.setText(courtModel.getDescr());
            et_court_length.setText(courtModel.getLength());
            et_court_breadth.setText(courtModel.getBreadth());
            if (courtModel.getGallery() != null) {
                for (String image : courtModel.getGallery()) {
                    // The court picture row keeps a null footer entry in the same list.
                    if (image != null) {
                        gallery.add(image);
                    }
                }
            }
        }
        showPictureCount();

        ((Button) findViewById(R.id.btn_add_picture)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
            }
        });
        ((Button) findViewById(R.id.btn_save_court)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCourt();
            }
        });
        getSports();
    }

    private void getSports() {
        RestApi.sportApi.getSport().enqueue(new Callback<ResponseListData<SportModel>>() {
            @Override
            public void onResponse(Call<ResponseListData<SportModel>> call, Response<ResponseListData<SportModel>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    List<SportModel> selected = courtModel.getSports() != null ? courtModel.getSports() : new ArrayList<SportModel>();
                    sportAdapter = new SportMultipleSelectionAdapter(response.body().getData(), selected, AddCourtActivity.this);
                    rv_court_sports.setAdapter(sportAdapter);
                    rv_court_sports.setLayoutManager(new GridLayoutManager(AddCourtActivity.this, 4));
                }
            }

            @Override
            public void onFailure(Call<ResponseListData<SportModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    private void showPictureCount() {
        tv_court_pictures.setText(gallery.size() == 1 ? "1 picture" : gallery.size() + " pictures");
    }

    private void saveCourt() {
        String name = et_court_name.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, "Please give court name", Toast.LENGTH_SHORT).show();
            return;
        }
        if (sportAdapter == null || sportAdapter.getSportlist().isEmpty()) {
            Toast.makeText(this, "Please select a sport played on this court", Toast.LENGTH_SHORT).show();
            return;
        }
        if (courtModel.get_id() == null) {
            courtModel.set_id("new" + System.currentTimeMillis());
        }
        courtModel.setName(name);
        courtModel.setDescr(et_court_descr.getText().toString().trim());
        courtModel.setLength(et_court_length.getText().toString().trim());
        courtModel.setBreadth(et_court_breadth.getText().toString().trim());
        courtModel.setSports(sportAdapter.getSportlist());
        courtModel.setGallery(gallery);
        Intent intent = new Intent();
        intent.putExtra("courtData", courtModel);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_FILE && resultCode == RESULT_OK && data != null) {
            String path = Utils.getRealPathFromUri(this, data.getData());
            if (path == null) {
                Toast.makeText(this, "Image cannot be used. Restricted Access to selected image.", Toast.LENGTH_LONG).show();
            } else {
                gallery.add(path);
                showPictureCount();
            }
        }
    }
}
