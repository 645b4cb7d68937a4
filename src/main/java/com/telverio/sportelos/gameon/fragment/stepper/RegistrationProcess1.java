/*
 * First registration step: collects name, email, phone number and a profile picture, checks them
 * on Next and hands them to later steps through the stepper extras. The upload button checks
 * storage and camera permissions before offering a camera or gallery choice. Either result is
 * shown in the profile ImageView and tracked in destination. nextIf reads the image back from that
 * ImageView, writes it to a new temp file and stores its path under DP, with the text fields in a
 * new map under MAP. READ_SMS is also requested when the view is created.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.util.Constant;
import com.telverio.sportelos.gameon.util.Utils;
import com.telverio.sportelos.gameon.util.Validation;
import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import net.rimoto.intlphoneinput.IntlPhoneInput;

public class RegistrationProcess1 extends AbstractStep {

    private EditText et_reg_user_name, et_reg_email;
    ImageView iv_reg_profile;
    FloatingActionButton profile_upload;
    private IntlPhoneInput phoneInputView;
    private String errorMsg;
    /**
     * Request codes that tell the camera result from the gallery result in onActivityResult.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * The image file in use: the camera target, the resolved gallery file or the file written by
     * nextIf, reassigned at each of these points.
     */
    private File destination = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_reg_process1, container, false);

        et_reg_user_name = v.findViewById(R.id.et_reg_user_name);

        et_reg_email = v.findViewById(R.id.et_reg_email);

        phoneInputView =  v.findViewById(R.id.my_phone_input);
        phoneInputView.setDefault();

        iv_reg_profile = v.findViewById(R.id.iv_reg_Profile);
        profile_upload = v.findViewById(R.id.profile_upload);

        profile_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions exist only from API 23; below that the choice dialog opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            ) {
                        // If any of the three is missing, all three are requested and the dialog
                        // is not opened on this tap. The request goes through the activity with
                        // code 2, so the user taps again after granting.
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 2);
                    } else {
                        selectImage();
                    }
                } else {
                    selectImage();
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                // Requested through the activity with code 55; nothing in this class waits for the
                // answer.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_SMS}, 55);
            }
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    public void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder;
        // The custom dialog theme is applied only from API 21 upward.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choices are matched by their label text, so these strings must stay identical to
                // the ones in items.
                if (items[which].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file name is the current time in milliseconds. The camera app writes the
                    // full-size photo there through the FileProvider URI, whose authority must
                    // match the provider declared for the app.
                    destination = new File(Constant.dirTemp, System.currentTimeMillis() + ".jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getContext(), "com.telverio.sportelos.gameon.provider", destination));
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[which].equals("Choose from Library")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent, "Select File"),
                            SELECT_FILE);
                } else if (items[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the current picture and destination as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult();
        }
    }

    private void onCaptureImageResult() {
        // The path is taken before compressImage, whose returned file replaces destination.
        // Picasso then loads the original camera file at that path.
        String path = destination.getPath();
        destination = Utils.compressImage(destination);
        RequestCreator requestCreator =  Picasso.with(getActivity()).load(new File(path));
        requestCreator.fit();
        requestCreator.centerCrop();
        requestCreator.into(iv_reg_profile);
    }

    private void onSelectFromGalleryResult(Intent data) {
        readDataFromUri(data.getData());
    }

    private void readDataFromUri(Uri uri) {
        RequestCreator requestCreator =  Picasso.with(getActivity()).load(uri);
        requestCreator.placeholder(R.drawable.ic_person);
        requestCreator.fit();
        requestCreator.centerCrop();
        requestCreator.into(iv_reg_profile);

        // Non-file URIs are resolved to a filesystem path by Utils.getRealPathFromUri. A file: URI
        // maps straight to a File through java.net.URI.
        if (!uri.toString().startsWith("file:")) {
            String filePath = Utils.getRealPathFromUri(getActivity(), uri);
            if (filePath == null) {
                // On a null path the picture is still shown by the load above, but destination
                // keeps its previous value.
                Toast.makeText(getActivity(), "Image cannot be used. Restricted Access to selected image.", Toast.LENGTH_LONG).show();
            } else {
                destination = new File(filePath);
            }
        } else {
            try {
                destination = new File(new URI(uri.toString()));
            } catch (URISyntaxException e) {
                // A malformed URI is only logged, again leaving destination unchanged.
                e.printStackTrace();
            }
        }
    }

     @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public boolean nextIf() {

        // When the name field is null none of the checks run and the step still passes, because
        // the return true sits outside this block.
        if (et_reg_user_name != null) {
            et_reg_user_name.setError(null);
        if (et_reg_user_name.getText().toString().trim().length() == 0) {
            errorMsg = "Please fill Name";
            et_reg_user_name.setError("Required");
            return false;
        }

        // A dial code of 91 makes notIndia false. The flag is passed to Validation.isEmailAddress
        // together with the email field.
        boolean notIndia = phoneInputView.getSelectedCountry().getDialCode() != 91;
        if (!Validation.isEmailAddress(et_reg_email, notIndia)) {
            errorMsg = "Please fill valid email";
            return false;
        }

        // The number must be present before its validity is checked, so these two checks keep this
        // order.
        if (phoneInputView.getNumber() == null) {
            errorMsg = "Please fill mobile number";
            return false;
        }

        if (!phoneInputView.isValid()) {
            errorMsg = "Please enter valid number";
            return false;
        }

        //Pass the entered data on to the following steps through the stepper extras
        HashMap<String, String> hashMap = new HashMap<>();
        // A new map replaces any MAP already in the extras, and every value is a String; for
        // example, dial code 91 is stored as the string 91.
        hashMap.put("fullname",et_reg_user_name.getText().toString());
        hashMap.put("email",et_reg_email.getText().toString());
        hashMap.put("mobile",phoneInputView.getNumber().toString());
        hashMap.put("countryCode", "" + phoneInputView.getSelectedCountry().getDialCode());
        hashMap.put("country",phoneInputView.getSelectedCountry().getName());

        // The cast requires the ImageView's current drawable to be a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable)iv_reg_profile.getDrawable()).getBitmap();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument 50.
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);

        destination = new File(Constant.dirTemp, System.currentTimeMillis() + ".jpg");

        try {
            // A failed write is only logged; the path is still stored below because destination
            // was just assigned.
            FileOutputStream fos = new FileOutputStream(destination);
            fos.write(bos.toByteArray());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(destination != null) {
            mStepper.getExtras().putString("DP",destination.getPath());
        }

        mStepper.getExtras().putSerializable("MAP",hashMap);

        }
            return true;
    }



    @Override
    public String error() {
        // Returns the plain message, without the bold markup the other steps add.
        return errorMsg;
    }

    @Override
    public String name() {
        return "Name";
    }

    @Override
    public String optional() {
        return "Optional subtitle";
    }

}
