/*
 * Shows a ground fetched by id and keeps it in step with court changes made from its tabs.
 * onCreate sets up the toolbar and views, then loadGround fetches the ground. On the first result
 * showGround builds the two-tab pager, and on later results it only refreshes the courts fragment.
 * Results from other screens arrive in onActivityResult: a court form result goes through
 * saveCourt, while a camera or gallery picture is uploaded for the court last chosen with
 * onCourtClicked. Uploads run one at a time and end with another loadGround, and isUpdated decides
 * the result returned on back.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.tab.GroundInfoDetailsFragment;
import com.telverio.sportelos.gameon.fragment.tab.UpcomingEventFragment;
import com.telverio.sportelos.gameon.model.resource.CourtModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A ground's page, opened with its id as "resourceId": its courts (GroundInfoDetailsFragment, where
 * the creator renames the ground and adds, edits or removes courts and their pictures) and its
 * upcoming matches (UpcomingEventFragment). Ends with RESULT_OK when something was changed.
 */
public class GroundInfoActivity extends AppCompatActivity {

    /**
     * Request codes that onActivityResult tells apart, each leading to its own branch there.
     */
    private static final int REQUEST_CAMERA = 0, SELECT_FILE = 1, REQUEST_COURT = 2;

    /** Where the camera writes a court picture (set by CourtImageAdapter). */
    public File imgDestination;
    /** Set once the ground or its courts were changed here. */
    public boolean isUpdated;

    private String resourceId;
    /**
     * Set by onCourtClicked. Camera and gallery results are ignored while it is still null.
     */
    private String selCourtId;
    /**
     * The last ground received from the server, replaced after every load and every successful
     * court save.
     */
    private ResourceModel resourceModel;
    /**
     * Null until the first showGround. Its being set is what tells showGround that the tabs
     * already exist.
     */
    private GroundInfoDetailsFragment groundInfoDetailsFragment;
    private Toolbar toolbar;
    private ImageView iv_ground_image;
    private TabLayout tab_layout;
    private ViewPager vp_ground_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ground_info);
        // Portrait is forced only on releases before Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because setSupportActionBar was just called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_ground_image = (ImageView) findViewById(R.id.iv_ground_image);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        vp_ground_info = (ViewPager) findViewById(R.id.vp_ground_info);
        // Read before loadGround, which sends it as the ground id.
        resourceId = getIntent().getStringExtra("resourceId");
        loadGround();
    }

    /**
     * Rebuilt on every call, so each request carries the token stored at that moment.
     */
    private String auth() {
        return "BEARER " + getSharedPreferences("SP_GAMEON", MODE_PRIVATE).getString("USER_AUTH", "");
    }

    /** Loads the ground with its matches from now on; the first load builds the tabs, later ones refresh the courts. */
    private void loadGround() {
        // The current time in milliseconds is sent as the fourth argument, which is where "from
        // now on" for the matches comes from.
        RestApi.resourcesApi.getResourceById(auth(), resourceId, "", System.currentTimeMillis()).enqueue(new Callback<ResponseData<ResourceModel>>() {
            @Override
            public void onResponse(Call<ResponseData<ResourceModel>> call, Response<ResponseData<ResourceModel>> response) {
                // Any missing or unsuccessful reply closes the screen, since nothing can be shown
                // without the ground.
                if (response.body() == null || !response.body().isSuccess() || response.body().getData() == null) {
                    Toast.makeText(GroundInfoActivity.this, "Ground not found", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                resourceModel = response.body().getData();
                showGround();
            }

            @Override
            public void onFailure(Call<ResponseData<ResourceModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                // A transport failure leaves the screen open with whatever it showed before.
                Toast.makeText(GroundInfoActivity.this, "Unable to load the ground", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showGround() {
        getSupportActionBar().setTitle(resourceModel.getName());
        // A missing icon gives a null URL rather than the bare download base.
        String image = resourceModel.getImageIcon() != null ? "http://api.courtbooking.example/pub/download/" + resourceModel.getImageIcon() : null;
        Utils.picassoWrapper(this, image, null, null, R.drawable.ic_green_grass, new CircleTransform(), iv_ground_image);
        // On second and later loads only the courts tab gets the new data, and the pager and
        // upcoming-matches tab are kept as built.
        if (groundInfoDetailsFragment != null) {
            groundInfoDetailsFragment.refreshData(resourceModel);
            return;
        }
        // Both fragments receive the same bundle holding the ground under "resourceInfo".
        Bundle bundle = new Bundle();
        bundle.putSerializable("resourceInfo", resourceModel);
        groundInfoDetailsFragment = new GroundInfoDetailsFragment();
        groundInfoDetailsFragment.setArguments(bundle);
        final UpcomingEventFragment upcomingEventFragment = new UpcomingEventFragment();
        upcomingEventFragment.setArguments(bundle);
        // Returns the two fragment instances held here, never new ones: position 0 is the courts,
        // position 1 the upcoming matches.
        vp_ground_info.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? groundInfoDetailsFragment : upcomingEventFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Courts" : "Upcoming Matches";
            }
        });
        tab_layout.setupWithViewPager(vp_ground_info);
    }

    /** The court whose picture row was tapped; a picture taken or picked next goes to it. */
    public void onCourtClicked(String courtId) {
        selCourtId = courtId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A court form result is used only when it carries the "courtData" extra.
        if (requestCode == REQUEST_COURT && data != null && data.hasExtra("courtData")) {
            saveCourt((CourtModel) data.getSerializableExtra("courtData"));
        } else if (requestCode == REQUEST_CAMERA && imgDestination != null && selCourtId != null) {
            List<String> paths = new ArrayList<>();
            paths.add(imgDestination.getPath());
            uploadCourtImages(selCourtId, paths, 0);
        } else if (requestCode == SELECT_FILE && data != null && selCourtId != null) {
            // A gallery result must resolve its content Uri to a file path, otherwise the upload
            // is abandoned with a notice.
            String path = Utils.getRealPathFromUri(this, data.getData());
            if (path == null) {
                Toast.makeText(this, "Image cannot be used. Restricted Access to selected image.", Toast.LENGTH_LONG).show();
                return;
            }
            List<String> paths = new ArrayList<>();
            paths.add(path);
            uploadCourtImages(selCourtId, paths, 0);
        }
    }

    /**
     * Adds the court, or updates the one with its id, on the server; then shows it and uploads the
     * pictures picked for it (gallery entries that are files here).
     */
    private void saveCourt(final CourtModel court) {
        // Splits the gallery: entries that exist as files on the device are new pictures to
        // upload, other non-null entries are kept as names already on the server, and nulls are
        // dropped.
        final List<String> newImages = new ArrayList<>();
        List<String> serverImages = new ArrayList<>();
        if (court.getGallery() != null) {
            for (String image : court.getGallery()) {
                if (image != null && new File(image).isFile()) {
                    newImages.add(image);
                } else if (image != null) {
                    serverImages.add(image);
                }
            }
        }
        // Only the server names travel with the save; the local files follow as separate uploads
        // once the save succeeds.
        court.setGallery(serverImages);
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        HashMap<String, Object> params = new HashMap<>();
        // The request names the ground by its _id and the user stored under USER_ID as creator,
        // with the court itself under "court".
        params.put("_id", resourceModel.get_id());
        params.put("createdBy", sharedPreferences.getString("USER_ID", ""));
        params.put("add", true);
        params.put("court", court);
        RestApi.resourcesApi.addCourt(auth(), params).enqueue(new Callback<ResponseData<ResourceModel>>() {
            @Override
            public void onResponse(Call<ResponseData<ResourceModel>> call, Response<ResponseData<ResourceModel>> response) {
                if (response.body() == null || !response.body().isSuccess() || response.body().getData() == null) {
                    // When a body exists, its own message is shown instead of the generic text.
                    Toast.makeText(GroundInfoActivity.this, response.body() != null ? response.body().getMessage()
                            : "Unable to save the court", Toast.LENGTH_LONG).show();
                    return;
                }
                // Marked changed before the court is looked up, so back reports the save even when
                // no court can be matched.
                isUpdated = true;
                resourceModel = response.body().getData();
                List<CourtModel> courts = resourceModel.getCourts();
                CourtModel saved = null;
                // Finds the court with the same id as the one sent; if several match, the last one
                // wins.
                for (CourtModel c : courts) {
                    if (c.get_id().equals(court.get_id())) {
                        saved = c;
                    }
                }
                // A new court is given its id by the server and comes last.
                if (saved == null && !courts.isEmpty()) {
                    saved = courts.get(courts.size() - 1);
                }
                if (saved != null) {
                    // The courts fragment learns about the court before any of its pictures are
                    // sent.
                    groundInfoDetailsFragment.addCourt(saved);
                    if (!newImages.isEmpty()) {
                        // Pictures go to the id as the server returned it, which for a new court
                        // is the id just assigned.
                        uploadCourtImages(saved.get_id(), newImages, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseData<ResourceModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                Toast.makeText(GroundInfoActivity.this, "Unable to save the court", Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Sends the pictures to the court one after the other, then reloads the ground. */
    private void uploadCourtImages(final String courtId, final List<String> paths, final int index) {
        // Past the last path it reloads the ground so the courts show their pictures, e.g. with
        // two paths, calls at 0 and 1 upload and the call at 2 reloads. An empty list reloads at
        // once.
        if (index >= paths.size()) {
            loadGround();
            return;
        }
        File file = new File(paths.get(index));
        // The compressed copy replaces the original only when the helper returns one.
        File compressed = Utils.compressImage(file);
        if (compressed != null) {
            file = compressed;
        }
        // A missing file is skipped rather than ending the chain.
        if (!file.exists()) {
            uploadCourtImages(courtId, paths, index + 1);
            return;
        }
        // The picture is sent as the multipart part "imageIcon" under the file's own name.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("imageIcon", file.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), file));
        // The wire part "_id" names the ground and "courtId" the court.
        RestApi.resourcesApi.uploadResourceCourtImage(auth(), filePart,
                RequestBody.create(MediaType.parse("text/plain"), resourceModel.get_id()),
                RequestBody.create(MediaType.parse("text/plain"), courtId)).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                // Only a successful reply marks the ground changed, but either outcome moves on to
                // the next path.
                if (response.body() != null && response.body().isSuccess()) {
                    isUpdated = true;
                }
                uploadCourtImages(courtId, paths, index + 1);
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                // Failures also continue, so one bad upload stops neither the rest nor the final
                // reload.
                uploadCourtImages(courtId, paths, index + 1);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only when something changed; otherwise the default result stands.
        if (isUpdated) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
