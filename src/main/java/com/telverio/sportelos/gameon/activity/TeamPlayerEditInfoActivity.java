/*
 * Lets a user add a new member to a team, or edit an invited member's name, jersey number, email,
 * mobile and profile photo, and then returns RESULT_OK to the caller. onCreate reads the
 * serialized member and team from the intent. initViews wires the widgets and the done button, and
 * initData fills the fields and locks the ones a registered member may not change. The done button
 * takes one of two paths chosen by isEditJersey: saveMemberInTeam then addMemberListInTeam posts a
 * new invitee, while showEditNameJersey then editPlayerInfo updates an existing one. The shared
 * destination field holds the chosen photo file; if it is set when a save succeeds,
 * updateProfileImage uploads it before the activity finishes.
 */
package com.telverio.sportelos.gameon.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.match.PhotoStreamModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Constant;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.telverio.sportelos.gameon.util.Validation;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class TeamPlayerEditInfoActivity extends AppCompatActivity {
    /**
     * Shows the member's stored photo or the newly cropped one, and acts as the shared element
     * when the photo viewer opens.
     */
    ImageView iv_userprofile;
    /**
     * Null in add mode. When editing, its getUserid() supplies the user id for the update request
     * and the initial field values.
     */
    private InvitedMemberModel invitedMemberModel;
    /**
     * Chooses the done-button path: true sends edits through showEditNameJersey, false adds a new
     * member through saveMemberInTeam. It stays false when the intent has no isEditJersey extra.
     */
    private boolean isEditJersey;
    /**
     * Supplies the team id for both requests and the invited-user list that saveMemberInTeam
     * checks for duplicates.
     */
    private TeamsModel teamsModel;
    private ImageView iv_clear_text;
    private EditText et_name, et_jersey, et_email;
    private IntlPhoneInput ipi_phone_input;
    /**
     * These request codes are also checked in onActivityResult. UCrop's own result arrives there
     * with UCrop.REQUEST_CROP (69), so neither value may be changed to 69.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * File of the photo waiting to be uploaded. It is set when the camera is chosen, replaced with
     * the cropped file in readDataFromUri, and cleared after a successful upload. Whether it is
     * non-null decides if a save is followed by an image upload.
     */
    private File destination = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before initViews because initViews uses invitedMemberModel for the
        // toolbar title and the photo tap handler; initData then needs the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_player_edit_info);
        // The screen is pinned to portrait only below Android O (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = getIntent();
        // Both extras are read when either one is present, so whichever is absent comes back null.
        if (intent.hasExtra("invitedMemberModel") || intent.hasExtra("teamsModel")) {
            invitedMemberModel = (InvitedMemberModel) intent.getSerializableExtra("invitedMemberModel");
            teamsModel = (TeamsModel) intent.getSerializableExtra("teamsModel");
        }
        if (intent.hasExtra("isEditJersey")) {
            // The default of true is never used, because the extra is only read after hasExtra
            // confirms it exists.
            isEditJersey = intent.getBooleanExtra("isEditJersey", true);
        }
        initViews();
        initData();
    }

    /**
     * Builds the update payload for an existing member and hands it to editPlayerInfo once the
     * name and the contact fields pass. invitedMemberModel.getUserid() and teamsModel are
     * dereferenced directly, so both must be non-null on this path.
     */
    private void showEditNameJersey() {
        final ProgressDialog progDia = new ProgressDialog(this);
        // The auth header is "BEARER " followed by the token stored under USER_AUTH in the
        // SP_GAMEON preferences; a missing token leaves only the prefix.
        String USER_ID = "BEARER " + getSharedPreferences("SP_GAMEON", MODE_PRIVATE).getString("USER_AUTH", "");
        final HashMap<String, Object> hashMapData = new HashMap<>();
        hashMapData.put("userid", invitedMemberModel.getUserid().get_id());
        hashMapData.put("teamid", teamsModel.get_id());
        // The jersey number is sent even when it is an empty string, unlike saveMemberInTeam,
        // which leaves out a blank value.
        if (et_jersey.getText() != null)
            hashMapData.put("jerseyNumber", et_jersey.getText().toString());
        if (Validation.isAlphaNumericNameThreeChar(et_name, true)) {

            // When email and phone are both empty, no contact validation runs and the request goes
            // out with just the name and jersey.
            if ((et_email.getText().toString().isEmpty()) && ((ipi_phone_input.mPhoneEdit.getText().toString().isEmpty())))
            {
                editPlayerInfo(hashMapData, USER_ID,progDia);// when email and number don't have a value.
            }
            else {
                    // initData disables the phone field for registered members, so their contact
                    // checks are skipped and the request goes out directly in the else branch.
                    if(ipi_phone_input.mPhoneEdit.isEnabled()){
                        // Both validators return true for a blank field with no error set. For
                        // example, a valid email with an empty phone passes here as long as no
                        // error is set on the phone field.
                        if (emailValidation() && numberValidation()) {
                            editPlayerInfo(hashMapData, USER_ID,progDia);
                        }else if((et_email.getText().toString()==null) && numberValidation())
                        {
                            editPlayerInfo(hashMapData, USER_ID,progDia);
                        }else if(emailValidation() && (ipi_phone_input.mPhoneEdit.getText().toString().isEmpty() ))
                        {
                            editPlayerInfo(hashMapData, USER_ID,progDia);
                        }
                        else {
                            Toast.makeText(TeamPlayerEditInfoActivity.this, "You have entered invalid number", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                    editPlayerInfo(hashMapData, USER_ID,progDia);
                }

            }

        } else {
            progDia.dismiss();
        }
    }


    /**
     * Adds the name and the enabled contact fields to the payload, shows a spinner and sends the
     * update. On success it either chains updateProfileImage with the userid already in the
     * payload or finishes with RESULT_OK. On failure it only dismisses the spinner and logs, so
     * the screen stays open for another try.
     */
    private void editPlayerInfo(final HashMap<String, Object> hashMapData, String USER_ID, final ProgressDialog progDia) {

        hashMapData.put("fullname", et_name.getText().toString());
        // Mobile and email are included only when their fields are enabled, so a registered
        // member's request carries just userid, teamid, jerseyNumber and fullname.
        if (ipi_phone_input.mPhoneEdit.isEnabled()) {
            hashMapData.put("mobile",  ipi_phone_input.getText());
        }
        if (et_email.isEnabled()) {
            hashMapData.put("email", et_email.getText().toString());
        }
        Utils.hideSoftKeyboard(et_name, TeamPlayerEditInfoActivity.this);

        progDia.show();
        // The dialog is shown as a bare ProgressBar over a transparent window rather than a titled
        // progress box.
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
        // Being cancelable lets back dismiss the spinner, but the enqueued call keeps running and
        // its callback still acts on the result.
        progDia.setCancelable(true);
        Call<ResponseData<Object>> call = RestApi.teamApi.updatePlayerNameJersey(USER_ID, hashMapData);
        call.enqueue(new retrofit2.Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("TEAM_INFO", response.message());
                progDia.dismiss();
                // A missing body or isSuccess() of false counts as an error; the activity stays
                // open.
                if (response.body() == null || !response.body().isSuccess()) {
                    Toast.makeText(TeamPlayerEditInfoActivity.this, "Team Edit Info API Error. ", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The photo is uploaded only after the member update succeeds, and for the userid
                // sent in this payload. The activity then finishes from updateProfileImage's
                // success callback instead of here.
                if (destination != null) {
                    updateProfileImage(hashMapData.get("userid").toString());
                } else {
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }

            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                progDia.dismiss();
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    /**
     * Fills the form from invitedMemberModel and sets which fields can be edited. In add mode the
     * model is null and the widgets keep their layout defaults.
     */
    private void initData() {
        if (invitedMemberModel != null) {
            if (invitedMemberModel.getUserid() != null && (invitedMemberModel.getUserid().getEmail() != null || invitedMemberModel.getUserid().getMgEmail() != null)) {
                // The MgEmail value is preferred over Email when both are present; the mobile
                // number below uses the same MgMobile-over-Mobile order.
                et_email.setText(invitedMemberModel.getUserid().getMgEmail() != null ? invitedMemberModel.getUserid().getMgEmail() : invitedMemberModel.getUserid().getEmail());
            }
            // A REGISTERED member can change only the jersey number. Name, email and phone are
            // disabled and drawn without a background, and the photo upload button and the email
            // clear button are hidden.
            if (invitedMemberModel.getUserid() != null && invitedMemberModel.getUserid().getStatus() != null && invitedMemberModel.getUserid().getStatus().toUpperCase().equalsIgnoreCase("REGISTERED")) {
                et_jersey.setEnabled(true);
                et_name.setEnabled(false);//for register member fullname will be disabled.
                et_name.setBackgroundResource(android.R.color.transparent);
                et_email.setEnabled(false);
                et_email.setBackgroundResource(android.R.color.transparent);

                ipi_phone_input.mPhoneEdit.setEnabled(false);
                ipi_phone_input.mPhoneEdit.setBackgroundResource(android.R.color.transparent);

                findViewById(R.id.fab_profile_upload).setVisibility(View.GONE);

                iv_clear_text.setVisibility(View.GONE);         //hiding cross button

            } else { // Enabling the existing fields
                et_name.setEnabled(true); //for ADD and waiting member fullname will be enabled.
                et_jersey.setEnabled(true);
                et_email.setEnabled(true);
                ipi_phone_input.mPhoneEdit.setEnabled(true);


                // The email clear button is shown only when the field already holds text from the
                // model.
                if (et_email.getText().toString() != null && !et_email.getText().toString().equalsIgnoreCase("")) {
                    iv_clear_text.setVisibility(View.VISIBLE);  //showing the cross button
                }

            }
            // The jersey number is filled only when the member also has a userid object.
            if (invitedMemberModel.getUserid() != null && invitedMemberModel.getJerseyNumber() != null) {
                et_jersey.setText(invitedMemberModel.getJerseyNumber());
            }

            if (invitedMemberModel.getUserid() != null && (invitedMemberModel.getUserid().getMobile() != null || invitedMemberModel.getUserid().getMgMobile() != null)) {
                ipi_phone_input.mPhoneEdit.setText(invitedMemberModel.getUserid().getMgMobile() != null ? invitedMemberModel.getUserid().getMgMobile() : invitedMemberModel.getUserid().getMobile());
            }

            // As in the checks above, getUserid() is null-checked before the image is read.
            if (invitedMemberModel.getUserid() != null && invitedMemberModel.getUserid().getImageIcon() != null) {
                // Builds the download address from the member's image icon name.
                // Utils.picassoWrapper then loads it circular, with ic_person as the fallback
                // drawable.
                final String image_url = "http://api.teamhub.example/pub/download/" + invitedMemberModel.getUserid().getImageIcon();
                Utils.picassoWrapper(
                        this,
                        image_url,
                        null,
                        null,
                        R.drawable.ic_person,
                        new CircleTransform(),
                        iv_userprofile
                );
            }
            // A null userid or full name throws inside this block. The exception is reported to
            // Crashlytics and the name field is left as it is at that point.
            try {
                et_name.setText(invitedMemberModel.getUserid().getFullname());
                // Puts the cursor at the trimmed length. For "Ann " (length 4, trimmed 3) the
                // cursor sits before the trailing space; the trimmed length never exceeds the text
                // length, so the index is valid.
                et_name.setSelection(invitedMemberModel.getUserid().getFullname().toString().trim().length());
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Binds views and attaches every click listener. It runs before initData, so the photo tap
     * handler depends only on the intent model, not on the filled fields.
     */
    private void initViews() {
        et_name = findViewById(R.id.et_name);
        et_jersey = findViewById(R.id.et_jersey);
        et_email = findViewById(R.id.et_email);
        ipi_phone_input = findViewById(R.id.ipi_phone_inputn); //for phone number
        ipi_phone_input.setDefault();

        FloatingActionButton fabProfileUpload = findViewById(R.id.fab_profile_upload);
        fabProfileUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android M and above, if any of the three permissions is missing, all three
                // are requested with code 1 and the picker does not open on that tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(TeamPlayerEditInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(TeamPlayerEditInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(TeamPlayerEditInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                                TeamPlayerEditInfoActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                1);
                    } else {
                        selectImage();
                    }
                } else {
                    selectImage();
                }
            }
        });
        iv_userprofile = findViewById(R.id.iv_userprofile);
        // The full-screen viewer is wired only when editing a member who already has a stored
        // image icon; a newly cropped photo does not enable it.
        if (invitedMemberModel != null) {
            if (invitedMemberModel.getUserid() != null && invitedMemberModel.getUserid().getImageIcon() != null) {
                iv_userprofile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        PhotoStreamModel photoStreamModel = new PhotoStreamModel();
                        photoStreamModel.setImageIcon(invitedMemberModel.getUserid().getImageIcon());
                        photoStreamModel.setFilename(invitedMemberModel.getUserid().getFullname());

                        ArrayList<PhotoStreamModel> photoImageList = new ArrayList<>();
                        photoImageList.add(photoStreamModel);
                        Intent intent = new Intent(TeamPlayerEditInfoActivity.this, ImageSlideActivity.class);
                        // Passes a one-item list whose filename is the member's full name, so the
                        // slide screen shows only this photo.
                        intent.putExtra("imageList", photoImageList);
                        // The transition name pairs iv_userprofile with the view that has the same
                        // transition name in the opened screen.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(TeamPlayerEditInfoActivity.this, iv_userprofile, "mImageAnimation");
                        ContextCompat.startActivity(TeamPlayerEditInfoActivity.this, intent, options.toBundle());
                    }
                });
            }
        }

        Button btnDone = findViewById(R.id.btn_done);
        btnDone.setVisibility(View.VISIBLE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // A missing member model means add mode, which the title reflects.
        if (invitedMemberModel == null) {
            toolbar.setTitle("Add Member Info");
        } else {
            toolbar.setTitle("Edit Member Info");
        }

        setSupportActionBar(toolbar);
        // setSupportActionBar was just given the toolbar, so getSupportActionBar() is non-null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        iv_clear_text = findViewById(R.id.iv_clear_text);
        // Clearing the email also hides the button; nothing shows it again while the user types.
        iv_clear_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_email.getText().clear();
                et_email.setText("");
                iv_clear_text.setVisibility(View.GONE);
            }
        });
        int mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add path. The name must pass, and then one branch must hold: both contacts
                // empty, both validators true, or a valid email with an empty phone. For example,
                // a valid name, an empty email and a phone whose validator returns false fail
                // every branch and show the toast.
                if (!isEditJersey) {
                    if (Validation.isAlphaNumericNameThreeChar(et_name, true) && ipi_phone_input.mPhoneEdit.getText().toString().isEmpty() && et_email.getText().toString().isEmpty()) {

                        saveMemberInTeam();
                    }
                    else if(Validation.isAlphaNumericNameThreeChar(et_name, true) && emailValidation() && numberValidation()) {
                        saveMemberInTeam();
                    }else if(Validation.isAlphaNumericNameThreeChar(et_name, true) && (et_email.getText().toString()==null) && numberValidation())
                    {
                        saveMemberInTeam();
                    }else if(Validation.isAlphaNumericNameThreeChar(et_name, true) && emailValidation() && (ipi_phone_input.mPhoneEdit.getText().toString().isEmpty() ))
                    {
                        saveMemberInTeam();
                    }
                    else {
                        Toast.makeText(TeamPlayerEditInfoActivity.this, "You have entered invalid mobile number!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showEditNameJersey();
                }
            }
        });
    }

    /**
     * Offers camera, gallery or cancel. The first two start activities whose results come back
     * through onActivityResult under REQUEST_CAMERA or SELECT_FILE.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The choice is matched by label text, so the strings in items and in these
                // comparisons must stay identical.
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // The capture file is a millisecond-timestamped .jpg in Constant.dirTemp. The
                    // camera writes to it through a FileProvider content URI, whose authority must
                    // match a provider declared for the app.
                    destination = new File(Constant.dirTemp, System.currentTimeMillis() + ".jpg");
                    Uri uriForFile = FileProvider.getUriForFile(TeamPlayerEditInfoActivity.this, "com.telverio.sportelos.gameon.provider", destination);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // Wrapping the pick intent in a chooser lets the user choose which gallery app
                    // handles it.
                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results lead into UCrop. The crop result comes back through this same
        // method with request code UCrop.REQUEST_CROP.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult();
        }
        // This check is separate from the one above; since REQUEST_CROP differs from 0 and 1, only
        // one of the two acts on any given result.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            readDataFromUri(resultUri);

        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            Toast.makeText(TeamPlayerEditInfoActivity.this, "Image size is big !!", Toast.LENGTH_LONG).show();
        }
    }

    private void onCaptureImageResult() {
        // This relies on destination still holding the camera file. If the activity was recreated
        // during capture, the field is null here and the capture is dropped.
        if (destination == null) {
            return;
        }
        // Crops the camera file into a cache file named "cropped" plus the current milliseconds,
        // locked to a 1:1 ratio; the output comes back with REQUEST_CROP.
        Uri image_uri = Uri.fromFile(new File(destination.getPath()));
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "cropped" + new Date().getTime()));
        UCrop.of(image_uri, destinationUri)
                .withAspectRatio(1, 1)
                .start(this);
    }

    private void onSelectFromGalleryResult(Intent data) {
        // The gallery result's data URI is the crop source; the cropped output goes to a new cache
        // file, just as on the camera path.
        Uri image_uri = data.getData();

        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "cropped" + new Date().getTime()));
        UCrop.of(image_uri, destinationUri)
                .withAspectRatio(1, 1)
                .start(this);
    }

    /**
     * Shows the cropped image at once and points destination at a File the upload can read.
     */
    private void readDataFromUri(Uri resultUri) {
        RequestCreator requestCreator = Picasso.with(this).load(resultUri);
        requestCreator.placeholder(R.drawable.ic_person);
        requestCreator.fit();
        requestCreator.centerCrop();
        requestCreator.into(iv_userprofile);
        // A file: URI is turned straight into a File. Other schemes go through
        // Utils.getRealPathFromUri, and a null path keeps the previous destination and warns the
        // user.
        if (!resultUri.toString().startsWith("file:")) {
            String path = Utils.getRealPathFromUri(TeamPlayerEditInfoActivity.this, resultUri);
            if (path == null) {
                Toast.makeText(this, "Image cannot be used. Restricted Access to selected image.", Toast.LENGTH_LONG).show();
            } else
                destination = new File(path);
        } else {
            try {
                // File(URI) needs an absolute file URI. On a URISyntaxException, destination is
                // left unchanged.
                destination = new File(new URI(resultUri.toString()));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false only when the text is not blank, isEmailAddress rejects it, and et_email has
     * an error set. Blank or whitespace-only text, such as "  ", returns true.
     */
    private boolean emailValidation() {
        if (Validation.isEmailAddress(et_email, false)) {
            return true;
        }
       else if (!(et_email.getText().toString().trim().equalsIgnoreCase(""))) {
            if (et_email.getError() != null) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    /**
     * Returns false only when isValid() fails and the phone edit has an error set. An invalid
     * number with no error set still returns true.
     */
    private boolean numberValidation() {
        if (ipi_phone_input.isValid()) {
            return true;
        } else if (ipi_phone_input.mPhoneEdit.getError() != null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Rejects the new member if any invited entry with a userid matches by full name ignoring
     * case, by identical mobile, or by identical non-empty email. For example, an existing "Sam
     * Lee" blocks "sam lee". teamsModel.getInvUserList() is iterated directly, so it must be
     * non-null.
     */
    private void saveMemberInTeam() {
        MemberModel memberModel = new MemberModel();
        memberModel.setMobile(ipi_phone_input.getNumber());
        memberModel.setFullname(et_name.getText().toString());
        memberModel.setEmail(et_email.getText().toString());
        boolean isExisted = false;
        for (InvitedMemberModel model : teamsModel.getInvUserList()) {
            if (model.getUserid() != null) {
                // getFullname() is non-null here because it was set from the EditText's
                // toString().
                if (memberModel.getFullname().equalsIgnoreCase(model.getUserid().getFullname())
                        ||
                        ((memberModel.getMobile() != null && memberModel.getMobile().equals(model.getUserid().getMobile())))
                        || ((memberModel.getEmail() != null && !(memberModel.getEmail().isEmpty()) && memberModel.getEmail().equals(model.getUserid().getEmail())))) {
                    isExisted = true;
                    break;
                }
            }
        }
        if (!isExisted) {
            InvitedMemberModel invitedMemberModel1 = new InvitedMemberModel();
            invitedMemberModel1.setUserid(memberModel);
            invitedMemberModel1.setInvStatus("WAITING");
            // The payload has the shape {_id, invUserList:[{add:true, admin:false, jerseyNumber,
            // fullname, mobile, email}]}. jerseyNumber is left out when blank, while a blank email
            // is sent as an explicit null.
            HashMap<String, Object> hashMapData = new HashMap<>();
            hashMapData.put("_id", teamsModel.get_id());
            HashMap<String, Object> hashMapUser = new HashMap();
            List<HashMap<String, Object>> list = new ArrayList<>();
            hashMapUser.put("add", true);
            hashMapUser.put("admin", false);
            if (et_jersey.getText() != null && !et_jersey.getText().toString().trim().isEmpty())
                hashMapUser.put("jerseyNumber", et_jersey.getText().toString());
            hashMapUser.put("fullname", et_name.getText().toString());
            hashMapUser.put("mobile", ipi_phone_input.getNumber());

            if (et_email.getText().toString().trim().isEmpty())
                hashMapUser.put("email", null);
            else
                hashMapUser.put("email", et_email.getText().toString());
            list.add(hashMapUser);
            hashMapData.put("invUserList", list);
            addMemberListInTeam(hashMapData);
        } else {
            Toast.makeText(TeamPlayerEditInfoActivity.this, "member already exists", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the sender id (USER_ID from preferences, empty if missing) and the auth header, then
     * posts the invite. Any response without a pending photo, and any network failure, finishes
     * with RESULT_OK. With a pending photo and an invUserList in the data, it uploads the image
     * for the new user instead. When the data lacks that key, the activity stays open.
     */
    private void addMemberListInTeam(final HashMap<String, Object> hashMapData) {
        SharedPreferences sp = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        hashMapData.put("fromUserId", sp.getString("USER_ID", ""));
        String USER_ID = "BEARER " + sp.getString("USER_AUTH", "");
        final Call<ResponseData<Object>> call = (Call<ResponseData<Object>>) RestApi.teamApi.updateInvitedUser(USER_ID, hashMapData);
        call.enqueue(new retrofit2.Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, final Response<ResponseData<Object>> response) {
                Log.d("TEAM_INFO", response.message());
                if (destination != null && response.body() != null && response.body().getData() != null) {
                    HashMap<String, Object> dataMap;
                    // The casts assume the data was parsed into a map whose invUserList is a list
                    // of maps, with the new member first. For example, data
                    // {invUserList:[{userid:{_id:X}}]} uploads the photo for user X.
                    dataMap = (HashMap<String, Object>) response.body().getData();
                    if (dataMap.containsKey("invUserList")) {
                        ArrayList<HashMap<String, Object>> invUserList = (ArrayList<HashMap<String, Object>>) dataMap.get("invUserList");
                        HashMap<String, Object> map = invUserList.get(0);
                        updateProfileImage(((HashMap<String, Object>) map.get("userid")).get("_id").toString());
                    }
                } else {
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }

            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("TEAM_INFO", "Team Add Invite Info API Error. ");
                Toast.makeText(TeamPlayerEditInfoActivity.this, "Team Add Invite Info API Error. ", Toast.LENGTH_SHORT).show();
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    /**
     * Sends destination as the multipart part "imageIcon" with the filename "Profile DP", plus two
     * plain-text parts: the user id and the literal "true". destination must be non-null when this
     * runs.
     */
    private void updateProfileImage(String userId) {
        MultipartBody.Part body = MultipartBody.Part.createFormData("imageIcon", "Profile DP", RequestBody.create(MediaType.parse("multipart/form-data"), destination));
        RequestBody job = RequestBody.create(MediaType.parse("text/plain"), userId);
        RequestBody job2 = RequestBody.create(MediaType.parse("text/plain"), "true");
        Call<ResponseData<Object>> call = RestApi.userApi.uploadProfileImage(body, job, job2);
        call.enqueue(new retrofit2.Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL : ", response.message());
                // An HTTP error or a missing body returns here, keeping the file and leaving the
                // activity open; onFailure likewise only logs.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                Log.d("MBL data: ", JsonUtil.objectToJson((HashMap<String, Object>) response.body().getData()));
                if (destination != null) {
                    // Once the upload succeeds, the local file is deleted and the field cleared,
                    // so a later save does not upload it again.
                    destination.delete();
                }
                destination = null;

                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super discards the saved view and fragment state. After
        // recreation, the form is rebuilt only from the intent extras through initData.
        outState.clear();
    }
}
