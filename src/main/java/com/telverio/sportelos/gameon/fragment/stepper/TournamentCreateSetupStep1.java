/*
 * Runs the first, "Info" step of a stepper that creates a tournament, where the user picks a
 * banner image, one or several venues, a description, and the admins, score keepers and referees.
 * State is shared through a HashMap stored under "MAP" in the stepper's extras. onStepVisible
 * reads the tournament model and the isMultiSelect and isMasterTour flags from it. onCreateView
 * binds the views and, for a draft or master tour, pre-fills them from that model, and nextIf
 * writes the chosen venue, member ids and banner path back into it. Each picker is a separate
 * activity started for a result, and onActivityResult routes every reply by its request code into
 * the matching view and field.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AboutTournamentActivity;
import com.telverio.sportelos.gameon.activity.GroundSelectionActivity;
import com.telverio.sportelos.gameon.activity.MemberAddActivity;
import com.telverio.sportelos.gameon.adapter.CircleImageAdapter;
import com.telverio.sportelos.gameon.adapter.MembersThumbnailAdapter;
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Constant;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.fcannizzaro.materialstepper.AbstractStep;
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

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import tourguide.tourguide.ChainTourGuide;
import tourguide.tourguide.Overlay;
import tourguide.tourguide.Sequence;
import tourguide.tourguide.ToolTip;

/**
 * Extends the stepper library's AbstractStep, which supplies mStepper. The stepper calls name,
 * isOptional, nextIf, error and onStepVisible below to drive this step.
 */
public class TournamentCreateSetupStep1 extends com.github.fcannizzaro.materialstepper.AbstractStep {

    /**
     * Request codes for the camera (0) and gallery (1) intents. onActivityResult matches them
     * alongside the codes 2, 3, 4, 5 and 44 used by the other pickers, so all of these must stay
     * distinct.
     */
    int REQUEST_CAMERA = 0;
    int SELECT_FILE = 1;
    /**
     * Card for a single chosen venue. Its tag holds the chosen ResourceModel, and that tag is the
     * only place nextIf reads the venue from.
     */
    public CardView cv_venuess;
    public TextView tv_create_place_date;
    /**
     * Never assigned outside error(), which fills in the default text on first use.
     */
    private String errorMsg;
    private Button btn_banner, btn_select_venue;
    private CardView cv_multi_tour;
    private LinearLayout ll_about_tournament, ll_admin, ll_score_keeper, ll_referee, ll_multi_tour;
    private TextView tv_ground_name, tv_city_name, tv_about_tournament, tv_courts;
    private ImageView iv_place_icon, iv_banner;
    /**
     * Banner image file. It is set to the camera's output file, then replaced by its compressed
     * copy, or set from the URI handed to readDataFromUri. nextIf forwards its path only when it
     * is non-null.
     */
    private File destination = null;
    private RecyclerView rv_admins, rv_score_keeper, rv_referee, rv_multi_tour;
    /**
     * Admins from the last accepted member pick. It stays null until a pick returns, and nextIf
     * then falls back to a draft's saved admins; the score-keeper list below works the same way.
     */
    private List<MemberModel> adminMemberModelList;
    private List<MemberModel> skMemberModelList;

    /**
     * Referees from the last accepted pick, with the same null fallback in nextIf as the admin and
     * score-keeper lists.
     */
    private List<MemberModel> refereeModelList;
    private TournamentModel tournamentModel;
    /**
     * The stepper's shared map, re-read from the extras under "MAP" in both onCreateView and
     * onStepVisible. Entries put here carry the choices to later steps.
     */
    private HashMap hashMap;
    /**
     * Copied from the map by onStepVisible. isMultiSelect decides whether the venue picker returns
     * one ResourceModel or a list.
     */
    private boolean isMultiSelect, isMasterTour;
    /**
     * Ids of the venues chosen in multi-select mode, rebuilt on every multi-select result.
     */
    private List<String> resourceIds;
    /**
     * Null unless guidedTour built a tour. The banner and venue clicks advance or end the tour
     * only when it is set.
     */
    private ChainTourGuide mTourGuideHandler;
    Sequence sequence;
    public ImageView civ_ground_pic;
    private AlphaAnimation mEnterAnimation, mExitAnimation;

    public TournamentCreateSetupStep1() {
    }

    /**
     * Title the stepper shows for this step.
     */
    @Override
    public String name() {
        return "Info";
    }

    @Override
    public String optional() {
        return null;
    }

    /**
     * Tells the stepper this step is optional; optional() supplies no text for it.
     */
    @Override
    public boolean isOptional() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map is re-read here because the description listener below reads its "description"
        // entry.
        View v = inflater.inflate(R.layout.fragment_tournament_setup1, container, false);
        hashMap = (HashMap) mStepper.getExtras().getSerializable("MAP");
        // Must run first: the prefill, every listener and guidedTour dereference the view fields
        // that it binds.
        initView(v);

        // Java groups this as (a draft model) OR isMasterTour, so a master tour is pre-filled
        // whatever its status. The status check ignores case.
        if (tournamentModel != null && tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT") || isMasterTour) {
            initCloneTourData(tournamentModel);
        }

        btn_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner tap moves the tooltip tour from the banner tip on to the venue tip.
                if (mTourGuideHandler != null)
                    mTourGuideHandler.next();
                // From API 23 on, all three permissions must be held at run time before the picker
                // dialog opens; older versions open it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED)) {
                        // The request goes through the hosting activity with code 2, so the answer
                        // is delivered to that activity. This class has no permission callback, so
                        // no dialog opens on this tap.
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 2);
                    } else {
                        selectImage();
                    }
                } else {
                    selectImage();
                }
            }
        });

        // Once a banner is shown the button is hidden, so tapping the image is the way to replace
        // it.
        iv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_banner.performClick();
            }
        });

        btn_select_venue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any venue tap ends the tooltip tour before the picker opens.
                if (mTourGuideHandler != null)
                    mTourGuideHandler.cleanUp();
                venue();
            }
        });

        cv_venuess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_select_venue.performClick();
            }
        });

        ll_about_tournament.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a draft, the saved model's description is offered for editing; otherwise the
                // map's current description is offered, if there is one. The reply comes back
                // under request code 44.
                Intent intent = new Intent(getActivity(), AboutTournamentActivity.class);
                if (tournamentModel != null && tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {
                    if (tournamentModel.getDescription() != null && !tournamentModel.getDescription().equalsIgnoreCase("")) {
                        intent.putExtra("description", tournamentModel.getDescription());
                    }
                } else {
                    if (hashMap.get("description") != null && hashMap.get("description").toString() != null) {
                        intent.putExtra("description", hashMap.get("description").toString());
                    }
                }
                startActivityForResult(intent, 44);
            }
        });
        // Called after initView because the tour anchors its tips to btn_banner and
        // btn_select_venue.
        guidedTour();

        ll_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MemberAddActivity.class);
                // Admins, score keepers and referees all open the same member picker. Only the
                // request code (3, 4 or 5) tells onActivityResult which list the reply belongs to.
                startActivityForResult(intent, 3);
            }
        });

        ll_score_keeper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MemberAddActivity.class);
                startActivityForResult(intent, 4);
            }
        });

        ll_referee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MemberAddActivity.class);
                startActivityForResult(intent, 5);
            }
        });


        // The multi-venue card reopens the same venue picker, so a new multi-select result
        // replaces the earlier one.
        ll_multi_tour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                venue();
            }
        });
        return v;
    }

    /**
     * Shows an existing tournament's banner, venue, description and member rows. It only touches
     * views: the member list fields stay null, which is why nextIf reads the model's lists for a
     * draft.
     */
    private void initCloneTourData(TournamentModel tournamentModel) {
        if (tournamentModel.getImageIcon() != null) {
            // The download URL is the fixed base path followed by the stored image id.
            String url_imageIcon = "http://api.tournament-host.example/pub/download/" + tournamentModel.getImageIcon();
            RequestCreator creator = Picasso.with(getActivity()).load(url_imageIcon);
            creator.placeholder(R.drawable.ic_person);
            creator.fit();
            creator.centerCrop();
            // Rounds the corners with radius 8 and no margin. fit() and centerCrop() scale the
            // image to fill the view's measured bounds.
            creator.transform(new RoundedCornersTransformation(8, 0));
            creator.into(iv_banner);
            iv_banner.setVisibility(View.VISIBLE);
            btn_banner.setText("Change Banner");
            // The button is hidden once a banner exists; the image's own click listener forwards
            // to it.
            btn_banner.setVisibility(View.GONE);

        } else {
            iv_banner.setVisibility(View.GONE);
            btn_banner.setVisibility(View.VISIBLE);
        }


        // Pre-fills the venue card the same way setVenue does, except that here the tag is set
        // only when an address exists.
        if (tournamentModel.getResourceId() != null) {

            ResourceModel resourceModel = tournamentModel.getResourceId();
            btn_select_venue.setText("Change Venue");

            cv_venuess.setVisibility(View.VISIBLE);
            tv_ground_name.setText(resourceModel.getName());
            btn_select_venue.setVisibility(View.GONE);
            tv_courts.setVisibility(View.GONE);


            if (resourceModel.getAddress() != null) {
                this.tv_ground_name.setText(resourceModel.getName());
                // A missing city shows the state instead. When both exist the city is shown, and
                // when only the city exists the place icon is hidden and the city text is not
                // updated.
                if (resourceModel.getAddress().getCity() == null) {
                    tv_city_name.setText(resourceModel.getAddress().getState());
                } else if (resourceModel.getAddress().getCity() != null && resourceModel.getAddress().getState() != null) {
                    this.tv_city_name.setText(resourceModel.getAddress().getCity());
                } else {
                    iv_place_icon.setVisibility(View.GONE);
                }

                Date date = resourceModel.getCreatedAt();
                // Shows how long ago the venue was created, relative to now at one-second
                // resolution. For example, a venue created three hours earlier reads as "3 hours
                // ago".
                this.tv_create_place_date.setText(DateUtils.getRelativeTimeSpanString(date.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));
                try {
                    String imageIcon = resourceModel.getImageIcon();
                    if (imageIcon != null) {
                        String url = "http://api.tournament-host.example/pub/download/" + imageIcon;
                        // Both branches pass the same drawables and circle transform; the only
                        // difference is the URL, which is null when the venue has no icon.
                        Utils.picassoWrapper(getContext(), url, null,
                                R.drawable.ic_green_grass, R.drawable.ic_blank, new CircleTransform(),
                                civ_ground_pic);
                    } else {
                        Utils.picassoWrapper(getContext(), null, null,
                                R.drawable.ic_green_grass, R.drawable.ic_blank, new CircleTransform(),
                                civ_ground_pic);

                    }


                } catch (Exception e) {
                    // A failure while loading the ground picture is printed and ignored, so the
                    // rest of the card still shows.
                    e.printStackTrace();
                }
                // Because this runs only inside the address branch, a pre-filled venue without an
                // address leaves the card untagged, and nextIf then writes no resourceId.
                cv_venuess.setTag(resourceModel);
            }

        } else {
            cv_venuess.setVisibility(View.GONE);
            btn_select_venue.setVisibility(View.VISIBLE);
        }


        if (tournamentModel.getDescription() != null && !tournamentModel.getDescription().equalsIgnoreCase("")) {
            tv_about_tournament.setText(tournamentModel.getDescription());
            tv_about_tournament.setVisibility(View.VISIBLE);
        }

        // Each member row shows the model's list in a horizontal thumbnail strip. The score-keeper
        // and referee rows below are hidden when their lists are null or empty.
        if (tournamentModel.getAdminList() != null && tournamentModel.getAdminList().size() >= 1) {
            rv_admins.setVisibility(View.VISIBLE);
            MembersThumbnailAdapter membersAdapter = new MembersThumbnailAdapter(getActivity(), tournamentModel.getAdminList());
            rv_admins.setAdapter(membersAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rv_admins.setLayoutManager(linearLayoutManager);
        } else {
            rv_admins.setVisibility(View.VISIBLE);
        }

        if (tournamentModel.getScoreKeeperList() != null && tournamentModel.getScoreKeeperList().size() > 0) {
            rv_score_keeper.setVisibility(View.VISIBLE);
            MembersThumbnailAdapter membersAdapter = new MembersThumbnailAdapter(getActivity(), tournamentModel.getScoreKeeperList());
            rv_score_keeper.setAdapter(membersAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rv_score_keeper.setLayoutManager(linearLayoutManager);
        } else {
            rv_score_keeper.setVisibility(View.GONE);
        }

        if (tournamentModel.getRefereeList() != null && tournamentModel.getRefereeList().size() > 0) {
            rv_referee.setVisibility(View.VISIBLE);
            MembersThumbnailAdapter membersAdapter = new MembersThumbnailAdapter(getActivity(), tournamentModel.getRefereeList());
            rv_referee.setAdapter(membersAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rv_referee.setLayoutManager(linearLayoutManager);
        } else {
            rv_referee.setVisibility(View.GONE);
        }


    }

    /**
     * Binds every view field from the inflated layout; it must run before any other method touches
     * those fields.
     */
    private void initView(View view) {
        btn_banner = (Button) view.findViewById(R.id.btn_banner);
        btn_select_venue = (Button) view.findViewById(R.id.btn_select_venue);
        ll_about_tournament = (LinearLayout) view.findViewById(R.id.ll_about_tournament);
        tv_ground_name = (TextView) view.findViewById(R.id.tv_ground_name);
        tv_city_name = (TextView) view.findViewById(R.id.tv_city_name);
        tv_create_place_date = (TextView) view.findViewById(R.id.tv_create_place_date);
        tv_about_tournament = (TextView) view.findViewById(R.id.tv_about_tournament);
        civ_ground_pic = (ImageView) view.findViewById(R.id.civ_ground_pic);
        LinearLayout ll_ground_details = (LinearLayout) view.findViewById(R.id.ll_ground_details);
        rv_admins = (RecyclerView) view.findViewById(R.id.rv_admins);
        rv_score_keeper = (RecyclerView) view.findViewById(R.id.rv_score_keeper);
        cv_venuess = (CardView) view.findViewById(R.id.cv_venuess);
        iv_banner = (ImageView) view.findViewById(R.id.iv_banner);
        ll_admin = (LinearLayout) view.findViewById(R.id.ll_admin);
        ll_score_keeper = (LinearLayout) view.findViewById(R.id.ll_score_keeper);
        tv_courts = (TextView) view.findViewById(R.id.tv_courts);
        tv_ground_name = (TextView) view.findViewById(R.id.tv_ground_name);
        tv_city_name = (TextView) view.findViewById(R.id.tv_city_name);
        iv_place_icon = (ImageView) view.findViewById(R.id.iv_place_icon);
        ll_referee = (LinearLayout) view.findViewById(R.id.ll_referee);
        rv_referee = (RecyclerView) view.findViewById(R.id.rv_referee);
        rv_multi_tour = (RecyclerView) view.findViewById(R.id.rv_multi_tour);
        cv_multi_tour = (CardView) view.findViewById(R.id.cv_multi_tour);
        ll_multi_tour = (LinearLayout) view.findViewById(R.id.ll_multi_tour);

    }

    /**
     * Builds a two-step tooltip tour that points first at the banner button and then at the venue
     * button.
     */
    private void guidedTour() {
        if (MyApplication.getInstance().getTourStatus("CREATE_TOURNAMENT")) {
            // The tour is built once per fragment instance. If a handler already exists because
            // the view was recreated, it is cleaned up rather than replayed.
            if (mTourGuideHandler == null) {

                // Fades of 600 ms, used for the second tip's overlay. fillAfter keeps the final
                // alpha once each animation ends.
                mEnterAnimation = new AlphaAnimation(0f, 1f);
                mEnterAnimation.setDuration(600);
                mEnterAnimation.setFillAfter(true);

                mExitAnimation = new AlphaAnimation(1f, 0f);
                mExitAnimation.setDuration(600);
                mExitAnimation.setFillAfter(true);
                ChainTourGuide mTutorialChainPart1 = ChainTourGuide.init(getActivity())
                        .setToolTip(new ToolTip()
                                .setDescription("Add you tournament image as banner")
                                .setBackgroundColor(getResources().getColor(R.color.tool_tip_bg_color))
                                .setTextColor(getResources().getColor(R.color.tool_tip_text_color))
                                .setGravity(Gravity.TOP))
                        .setOverlay(new Overlay()
                                .setStyle(Overlay.Style.Rectangle)
                                .setBackgroundColor(getResources().getColor(R.color.tool_tip_overlay_bg_color)));

                // playLater only attaches the tip to its view; nothing shows until the sequence
                // below plays.
                mTutorialChainPart1.playLater(btn_banner);

                ChainTourGuide mTutorialChainPart2 = ChainTourGuide.init(getActivity())
                        .setToolTip(new ToolTip()
                                .setDescription("Select on which ground your tournament matches will be played")
                                .setGravity(Gravity.BOTTOM)
                                .setBackgroundColor(getResources().getColor(R.color.tool_tip_bg_color))
                                .setTextColor(getResources().getColor(R.color.tool_tip_text_color))
                        )
                        .setOverlay(new Overlay()
                                .setStyle(Overlay.Style.Rectangle)
                                .setEnterAnimation(mEnterAnimation)
                                .setExitAnimation(mExitAnimation)
                                .setBackgroundColor(getResources().getColor(R.color.tool_tip_overlay_bg_color)));
                mTutorialChainPart2.playLater(btn_select_venue);


                // Chains the two tips in order and gives them a full-screen overlay without a hole
                // as the default.
                Sequence.SequenceBuilder sequenceBuilder = new Sequence.SequenceBuilder();
                sequenceBuilder.add(mTutorialChainPart1, mTutorialChainPart2);

                Overlay overlay = new Overlay();
                overlay.setHoleRadius(50);
                overlay.setStyle(Overlay.Style.NoHole);
                overlay.setBackgroundColor(getResources().getColor(R.color.tool_tip_overlay_bg_color));
                sequenceBuilder.setDefaultOverlay(overlay);
                // With the Overlay continue method, a tap on the overlay advances to the next tip.
                sequenceBuilder.setContinueMethod(Sequence.ContinueMethod.Overlay);
                sequence = sequenceBuilder.build();
                ChainTourGuide mTourGuideHandler2 = ChainTourGuide.init(getActivity());
                mTourGuideHandler2.playInSequence(sequence);
                // Kept so the banner click can call next() and the venue click can call cleanUp().
                mTourGuideHandler = mTourGuideHandler2;
            } else if (mTourGuideHandler != null) {
                mTourGuideHandler.cleanUp();
            }
        }

    }

    /**
     * Opens the ground picker with request code 2. The isMultiSelect extra is added only when
     * true, so its absence means single selection.
     */
    private void venue() {
        Intent intent = new Intent(getActivity(), GroundSelectionActivity.class);
        if (isMultiSelect) {
            intent.putExtra("isMultiSelect", isMultiSelect);
        }
        this.startActivityForResult(intent, 2);
    }

    /**
     * Offers camera, gallery or cancel in a dialog, using the custom dialog style from Lollipop
     * on.
     */
    public void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        android.app.AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(getActivity(), R.style.CustomDialog);
        } else {
            builder = new android.app.AlertDialog.Builder(getActivity());
        }
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The chosen entry is matched by its label text, so renaming an item in the array
                // needs the same change here.
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A new file named after the current time in milliseconds is created in the
                    // temp directory for each shot, so earlier photos are not overwritten.
                    destination = new File(Constant.dirTemp, String.valueOf(System.currentTimeMillis()) + ".jpg");
                    // FileProvider needs an authority that matches a provider declared in the app
                    // manifest; the camera app can only write through this content URI.
                    Uri photoURI = FileProvider.getUriForFile(getContext(), "com.telverio.sportelos.gameon.provider", destination);
                    // With EXTRA_OUTPUT set, the camera writes the photo to that URI. That is why
                    // onCaptureImageResult works from destination rather than the result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent, "Select File"),
                            SELECT_FILE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imgReturnIntent) {
        super.onActivityResult(requestCode, resultCode, imgReturnIntent);

        // Request codes used here: 0 is camera, 1 is gallery, 2 is venue, 3 is admins, 4 is score
        // keepers, 5 is referees and 44 is the description. The member and venue screens report
        // success with result code 2. The description screen uses Activity.RESULT_OK.
        if ((requestCode == SELECT_FILE || requestCode == REQUEST_CAMERA) && resultCode == Activity.RESULT_OK) {
            // Gallery replies carry the picked image URI in the intent. Camera replies are read
            // from destination, so only the gallery handler receives the intent.
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(imgReturnIntent);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult();

        } else if (requestCode == 2 && resultCode == 2) {
            // Multi-select mode gets a list under the same "newPlace" key; single mode gets one
            // ResourceModel.
            if (!isMultiSelect) {
                ResourceModel newPlace = (ResourceModel) imgReturnIntent.getSerializableExtra("newPlace");
                setVenue(newPlace);
            } else {
                List<ResourceModel> newPlace = (List<ResourceModel>) imgReturnIntent.getSerializableExtra("newPlace");
                setMultiSelectData(newPlace);
            }

        } else if (requestCode == 3 && resultCode == 2) {
            // The member picker returns its selection as a JSON array string under "MESSAGE".
            String stringExtra = imgReturnIntent.getStringExtra("MESSAGE");
            // Saved so that a pick rejected for duplicates leaves the earlier accepted list in
            // place.
            List<MemberModel> previousAdmins = adminMemberModelList;
            adminMemberModelList = getMembersFromJsonList(stringExtra);
            if (adminMemberModelList.size() > 0) {
                boolean isExists = false;
                if (tournamentModel != null && tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {
                    // Only for a draft, each newly picked member is compared by id with the
                    // draft's saved admins. break leaves only the inner loop, so every duplicated
                    // member gets its own toast.
                    for (MemberModel model : adminMemberModelList) {
                        for (MemberModel adminModel : tournamentModel.getAdminList()) {
                            if (model != null && model.get_id().equals(adminModel.get_id())) {
                                isExists = true;
                                Toast.makeText(getActivity(), model.getFullname() + " already exists", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                    }
                }
                if (!isExists) {
                    if (tournamentModel != null && tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {
                        // For a draft the saved admins are appended after the new picks: picking C
                        // for a draft with A and B gives [C, A, B]. Outside a draft the new pick
                        // simply replaces the list.
                        adminMemberModelList.addAll(tournamentModel.getAdminList());
                    }
                    rv_admins.setVisibility(View.VISIBLE);
                    MembersThumbnailAdapter membersAdapter = new MembersThumbnailAdapter(getActivity(), adminMemberModelList);
                    rv_admins.setAdapter(membersAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    rv_admins.setLayoutManager(linearLayoutManager);
                } else {
                    // For example, picking A and D for a draft whose saved admins include A shows
                    // "A already exists" and restores the previous list, so D is dropped as well.
                    adminMemberModelList = previousAdmins;
                }
            } else {
                // An empty pick, or JSON that failed to parse, leaves an empty list. nextIf treats
                // that like null and falls back to a draft's saved admins.
                rv_admins.setVisibility(View.GONE);
            }

        } else if (requestCode == 4 && resultCode == 2) {
            // Score keepers go through the same parse, duplicate check, draft merge and restore
            // steps as admins, using the draft's score-keeper list.
            String stringExtra = imgReturnIntent.getStringExtra("MESSAGE");
            List<MemberModel> previousSks = skMemberModelList;
            skMemberModelList = getMembersFromJsonList(stringExtra);
            if (skMemberModelList.size() > 0) {

                boolean isExists = false;
                if (tournamentModel != null && tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {
                    for (MemberModel model : skMemberModelList) {
                        for (MemberModel adminModel : tournamentModel.getScoreKeeperList()) {
                            if (model != null && model.get_id().equals(adminModel.get_id())) {
                                isExists = true;
                                Toast.makeText(getActivity(), model.getFullname() + " already exists", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                    }
                }
                if (!isExists) {
                    if (tournamentModel != null && tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {
                        skMemberModelList.addAll(tournamentModel.getScoreKeeperList());
                    }
                    rv_score_keeper.setVisibility(View.VISIBLE);
                    MembersThumbnailAdapter membersAdapter = new MembersThumbnailAdapter(getActivity(), skMemberModelList);
                    rv_score_keeper.setAdapter(membersAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    rv_score_keeper.setLayoutManager(linearLayoutManager);
                } else {
                    skMemberModelList = previousSks;
                }
            } else {
                rv_score_keeper.setVisibility(View.GONE);
            }

        } else if (requestCode == 44 && resultCode == Activity.RESULT_OK) {
            String description = imgReturnIntent.getStringExtra("description");
            // Stored in the shared map so later steps and the next edit both see the new
            // description.
            hashMap.put("description", description);
            tv_about_tournament.setVisibility(View.VISIBLE);
            tv_about_tournament.setText(hashMap.get("description").toString());
        } else if (requestCode == 5 && resultCode == 2) {
            // Referees follow the same steps as admins and score keepers, checked against the
            // draft's referee list.
            String stringExtra = imgReturnIntent.getStringExtra("MESSAGE");
            List<MemberModel> previousReferees = refereeModelList;
            refereeModelList = getMembersFromJsonList(stringExtra);
            if (refereeModelList.size() > 0) {

                boolean isExists = false;
                if (tournamentModel != null && tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {
                    for (MemberModel model : refereeModelList) {
                        for (MemberModel adminModel : tournamentModel.getRefereeList()) {
                            if (model != null && model.get_id().equals(adminModel.get_id())) {
                                isExists = true;
                                Toast.makeText(getActivity(), model.getFullname() + " already exists", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                    }
                }
                if (!isExists) {
                    if (tournamentModel != null && tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {
                        refereeModelList.addAll(tournamentModel.getRefereeList());
                    }
                    rv_referee.setVisibility(View.VISIBLE);
                    MembersThumbnailAdapter membersAdapter = new MembersThumbnailAdapter(getActivity(), refereeModelList);
                    rv_referee.setAdapter(membersAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    rv_referee.setLayoutManager(linearLayoutManager);
                } else {
                    refereeModelList = previousReferees;
                }
            } else {
                rv_referee.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Swaps the single-venue card and button for the multi-venue strip and replaces resourceIds
     * with the ids from this result.
     */
    private void setMultiSelectData(List<ResourceModel> newPlaceList) {
        cv_venuess.setVisibility(View.GONE);
        btn_select_venue.setVisibility(View.GONE);
        cv_multi_tour.setVisibility(View.VISIBLE);
        rv_multi_tour.setVisibility(View.VISIBLE);
        List<String> tempUrlList = new ArrayList<>();
        resourceIds = new ArrayList<>();
        // Builds two parallel lists in the result's order: the icon ids feed the thumbnail strip,
        // and the venue ids go to nextIf.
        for (ResourceModel model : newPlaceList) {
            tempUrlList.add(model.getImageIcon());
            resourceIds.add(model.get_id());
        }
        CircleImageAdapter membersAdapter = new CircleImageAdapter(getActivity(), tempUrlList);
        rv_multi_tour.setAdapter(membersAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_multi_tour.setLayoutManager(linearLayoutManager);

    }

    /**
     * Parses the picker's JSON array into members. When parsing throws, the error is printed and
     * the empty list created here is returned.
     */
    private List<MemberModel> getMembersFromJsonList(String membersJson) {
        List<MemberModel> memberModelList = new ArrayList<>();
        try {
            memberModelList = (List<MemberModel>) JsonUtil.jsonArrayToListObject(membersJson, MemberModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memberModelList;
    }

    /**
     * Shows the chosen venue and tags the card with it, so nextIf sends its id whether or not the
     * address is present.
     */
    public void setVenue(ResourceModel model) {

        // The button is hidden below, so this label only matters if it is shown again.
        btn_select_venue.setText("Change Venue");

        cv_venuess.setVisibility(View.VISIBLE);
        tv_ground_name.setText(model.getName());
        btn_select_venue.setVisibility(View.GONE);
        tv_courts.setVisibility(View.GONE);


        // Tagged before the address check, so a venue without an address still reaches nextIf.
        cv_venuess.setTag(model);
        if (model.getAddress() != null) {
            this.tv_ground_name.setText(model.getName());
            // Uses the same city and state choice and relative creation time as the draft prefill.
            if (model.getAddress().getCity() == null) {
                tv_city_name.setText(model.getAddress().getState());
            } else if (model.getAddress().getCity() != null && model.getAddress().getState() != null) {
                this.tv_city_name.setText(model.getAddress().getCity());
            } else {
                iv_place_icon.setVisibility(View.GONE);
            }

            Date date = model.getCreatedAt();
            this.tv_create_place_date.setText(DateUtils.getRelativeTimeSpanString(date.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));
            try {
                String imageIcon = model.getImageIcon();
                if (imageIcon != null) {
                    String url = "http://api.tournament-host.example/pub/download/" + imageIcon;
                    Utils.picassoWrapper(getContext(), url, null,
                            R.drawable.ic_green_grass, R.drawable.ic_blank, new CircleTransform(),
                            civ_ground_pic);
                } else {
                    Utils.picassoWrapper(getContext(), null, null,
                            R.drawable.ic_green_grass, R.drawable.ic_blank, new CircleTransform(),
                            civ_ground_pic);

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            cv_venuess.setTag(model);
        }
    }

    /**
     * Shows the banner area at once, compresses the photo, then opens a 16:9 crop that writes to a
     * new "cropped" file in the cache directory, named with the current time.
     */
    private void onCaptureImageResult() {
        iv_banner.setVisibility(View.VISIBLE);
        btn_banner.setText("Change Banner");
        btn_banner.setVisibility(View.GONE);
        // destination now points at the compressed copy, and that copy is what gets cropped.
        destination = Utils.compressImage(destination);
        UCrop.of(Uri.fromFile(new File(destination.getPath())), Uri.fromFile(new File(getActivity().getCacheDir(), "cropped" + new Date().getTime())))
                .withAspectRatio(16, 9)
                .start(getActivity());
    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        iv_banner.setVisibility(View.VISIBLE);
        btn_banner.setText("Change Banner");
        btn_banner.setVisibility(View.GONE);
        UCrop.of(data.getData(), Uri.fromFile(new File(getActivity().getCacheDir(), "cropped" + new Date().getTime())))
                .withAspectRatio(16, 9)
                .start(getActivity());
    }


    /**
     * Loads the given image into the banner with rounded corners and sets destination to a local
     * file for it, so nextIf can send its path on.
     */
    public void readDataFromUri(Uri url) {
        RequestCreator creator = Picasso.with(getActivity()).load(url);
        creator.placeholder(R.drawable.ic_person);
        creator.fit();
        creator.centerCrop();
        creator.transform(new RoundedCornersTransformation(8, 0));
        creator.into(iv_banner);

        // Non-file URIs, such as content URIs, are resolved to a filesystem path through Utils.
        if (!url.toString().startsWith("file:")) {
            String realPathFromUri = Utils.getRealPathFromUri(getActivity(), url);
            // When no path can be resolved, the image still shows but destination keeps its
            // earlier value, and a toast explains the refusal.
            if (realPathFromUri == null) {
                Toast.makeText(getActivity(), "Image cannot be used. Restricted Access to selected image.", Toast.LENGTH_LONG).show();
                return;
            } else {
                destination = new File(realPathFromUri);
            }
        } else {
            try {
                destination = new File(new URI(url.toString()));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes this step's choices into the shared map and always returns true, so the stepper never
     * holds the user on this step.
     */
    @Override
    public boolean nextIf() {
        // Only a tagged venue card adds a resourceId, and the map is written back to the extras in
        // that case only.
        if (cv_venuess.getTag() != null) {
            ResourceModel resourceModel = (ResourceModel) cv_venuess.getTag();
            hashMap.put("resourceId", resourceModel.get_id());
            mStepper.getExtras().putSerializable("MAP", hashMap);
        }

        // The banner path is forwarded under "TP" only when one exists.
        if (destination != null)
            mStepper.getExtras().putString("TP", destination.getPath());

        List<String> adminIds = new ArrayList<>();
        List<String> skIds = new ArrayList<>();
        List<String> referrerIds = new ArrayList<>();

        // Each id list comes from the latest accepted pick when it is non-empty; otherwise a
        // draft's saved members are used, and any other tournament gets an empty list.
        if (adminMemberModelList != null && adminMemberModelList.size() > 0) {
            for (MemberModel model : adminMemberModelList) {
                adminIds.add(model.get_id());
            }
        } else if (tournamentModel != null && tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {
            for (MemberModel model : tournamentModel.getAdminList()) {
                adminIds.add(model.get_id());
            }
        }

        if (skMemberModelList != null && skMemberModelList.size() > 0) {
            for (MemberModel model : skMemberModelList) {
                skIds.add(model.get_id());
            }
        } else if (tournamentModel != null && tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {
            for (MemberModel model : tournamentModel.getScoreKeeperList()) {
                skIds.add(model.get_id());
            }
        }


        if (refereeModelList != null && refereeModelList.size() > 0) {
            for (MemberModel model : refereeModelList) {
                referrerIds.add(model.get_id());
            }
        } else if (tournamentModel != null && tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {
            for (MemberModel model : tournamentModel.getRefereeList()) {
                referrerIds.add(model.get_id());
            }
        }


        // The current user is always added as an admin
        SharedPreferences prefs = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        MemberModel memberModel = new MemberModel();
        memberModel.set_id(prefs.getString("USER_ID", ""));
        // The id is added only when missing, so with admins [u1, u2] and current user u2 the list
        // is unchanged, while user u3 gives [u1, u2, u3].
        if (!adminIds.contains(memberModel.get_id())) {
            adminIds.add(prefs.getString("USER_ID", ""));
        }

        // Lists of ids, not member objects, are what go into the map.
        hashMap.put("adminList", adminIds);
        hashMap.put("scoreKeeperList", skIds);
        hashMap.put("refereeList", referrerIds);
        // resourceList is written only after a non-empty multi-select result.
        if (resourceIds != null && resourceIds.size() > 0)
            hashMap.put("resourceList", resourceIds);


        return true;
    }

    @Override
    public String error() {
        // errorMsg is never set anywhere else, so this always yields the venue prompt.
        if (errorMsg == null) {
            errorMsg = "Please select the venue";
        }
        // Wrapped in <b> tags so the stepper can show it in bold as HTML.
        return "<b>" + errorMsg + "</b>";
    }

    @Override
    public void onStepVisible() {
        super.onStepVisible();
        // Runs each time the step is shown and re-reads the shared map, so changes made by other
        // steps are picked up.
        hashMap = (HashMap) mStepper.getExtras().getSerializable("MAP");
        // Each key is optional; a missing key leaves the field at its earlier value, and the flags
        // stay false until their keys first appear.
        if (hashMap.containsKey("tournamentModel")) {
            tournamentModel = (TournamentModel) hashMap.get("tournamentModel");
        }
        if (hashMap.containsKey("isMultiSelect")) {
            isMultiSelect = (Boolean) hashMap.get("isMultiSelect");
        }
        if (hashMap.containsKey("isMasterTour")) {
            isMasterTour = (Boolean) hashMap.get("isMasterTour");
        }
    }
}
