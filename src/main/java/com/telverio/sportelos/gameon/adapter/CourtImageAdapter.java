/*
 * Shows a court's images in a RecyclerView, followed by one footer cell that lets the court's
 * creator add a new photo. The constructor makes sure the list ends with a null entry.
 * getItemViewType maps every earlier position to an image cell and the last one to the footer, and
 * onCreateViewHolder and onBindViewHolder branch on that type. Tapping the footer tells the
 * hosting GroundInfoActivity which court is selected, checks storage and camera permissions, then
 * opens a camera-or-gallery dialog whose results return to that activity through
 * startActivityForResult. The context must be a GroundInfoActivity, since the click handlers cast
 * it.
 */
package com.telverio.sportelos.gameon.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.GroundInfoActivity;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Constant;
import com.telverio.sportelos.gameon.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CourtImageAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Image identifiers that are appended to a download path when bound. The last entry is always
     * null and stands for the footer, so the real image count is size() minus one.
     */
    public List<String> courtImages;
    public String selCourtId;
    public int VIEW_TYPE_LIST_ITEM = 0;
    public int VIEW_TYPE_LIST_FOOTER = 1;
    /**
     * Request codes passed to startActivityForResult, so the activity's result handler can tell a
     * camera capture (0) from a gallery pick (1).
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private Context context;
    private ResourceModel resourceModels;
    /**
     * Id of the signed-in user, read from shared preferences. It is an empty string when none is
     * stored, and then it only matches a creator id that is itself empty.
     */
    private String userId;

    public CourtImageAdapter(Context context, List<String> courtImages, String selCourtId, ResourceModel resourceModel) {
        this.context = context;
        // The list is kept by reference, so appending the footer marker below also changes the
        // caller's list.
        this.courtImages = courtImages;
        // A trailing null entry marks the footer ("add image") position
        if (this.courtImages != null && this.courtImages.size() > 0)
            if (this.courtImages.get(this.courtImages.size() - 1) != null) {
                this.courtImages.add(null);
            }

        // A null or empty list is replaced with a fresh list holding only the footer marker, so
        // the adapter always has at least one cell: the add button. The caller's empty list is
        // left untouched in that case.
        if (this.courtImages == null || this.courtImages.size() == 0) {
            this.courtImages = new ArrayList<>();
            this.courtImages.add(null);

        }

        this.selCourtId = selCourtId;
        this.resourceModels = resourceModel;
        userId = context.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_ID", "");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LIST_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ground_info, parent, false);
            return new VItemHolder(view);
        } else if (viewType == VIEW_TYPE_LIST_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_ground_image, parent, false);
            return new VFooterHolder(view);
        }
        // Reached only for a view type other than 0 or 1, which getItemViewType never returns.
        throw new RuntimeException("There is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VItemHolder) {

            try {
                // The identifier is joined to a fixed download path and loaded into a circular
                // image with a grass placeholder. Exceptions here are printed and swallowed, so
                // one bad entry does not stop binding.
                String ivGround = "http://api.courtbooking.example/pub/download/" + courtImages.get(position);
                Utils.picassoWrapper(context, ivGround, null, null,
                        R.drawable.ic_green_grass, new CircleTransform(), ((VItemHolder) holder).iv_ground);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            VFooterHolder vFooterHolder = (VFooterHolder) holder;
            // The add button is hidden first and shown only when the court's creator is the
            // current user, so other users never see or tap it.
            vFooterHolder.iv_ground_add.setVisibility(View.GONE);

            if (resourceModels.getCreatedBy().equals(userId)) {
                vFooterHolder.iv_ground_add.setVisibility(View.VISIBLE);
                vFooterHolder.iv_ground_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((GroundInfoActivity) context).onCourtClicked(selCourtId);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // From Android 6.0 permissions are granted at run time. If any of the
                            // three is missing, all three are requested with request code 1, and
                            // the dialog is not opened on this tap.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED
                                    || ContextCompat
                                    .checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED
                                    || ContextCompat
                                    .checkSelfPermission(context, Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions((Activity) context, new String[]
                                                {Manifest.permission.READ_EXTERNAL_STORAGE
                                                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                        , Manifest.permission.CAMERA},
                                        1);
                            } else {
                                selectImage();
                            }
                        } else {
                            selectImage();
                        }
                    }
                });

            }

        }
    }


    @Override
    public int getItemCount() {
        return courtImages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. With [a, b, null] the size is 3, so positions 0
        // and 1 give list items and position 2 gives the footer.
        if (position < courtImages.size() - 1)
            return VIEW_TYPE_LIST_ITEM;
        else
            return VIEW_TYPE_LIST_FOOTER;
    }


    /**
     * Offers camera, gallery or cancel. The choice is matched by its label text, so the strings in
     * items and the equals checks below must change together.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, R.style.CustomDialog);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ((GroundInfoActivity) context).imgDestination = new File(Constant.dirTemp, System.currentTimeMillis() + ".jpg");
                    takePictureIntent
                            .putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(context,
                                            "com.telverio.sportelos.gameon.provider",
                                            ((GroundInfoActivity) context).imgDestination));


                    ((GroundInfoActivity) context).startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    ((GroundInfoActivity) context).startActivityForResult(
                            Intent.createChooser(intent, "Select File"),
                            SELECT_FILE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public class VItemHolder
            extends RecyclerView.ViewHolder {
        LinearLayout ll_ground;
        public ImageView iv_ground;


        public VItemHolder(View itemView) {
            super(itemView);
            iv_ground = (ImageView) itemView.findViewById(R.id.iv_ground);
            ll_ground = (LinearLayout) itemView.findViewById(R.id.ll_ground);
            // Tapping an image cell only shows a short "Ground" toast.
            ll_ground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Ground", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public class VFooterHolder
            extends RecyclerView.ViewHolder {
        public ImageView iv_ground_add;

        public VFooterHolder(View itemView) {
            super(itemView);

            iv_ground_add = (ImageView) itemView.findViewById(R.id.iv_ground_add);
        }
    }

}
