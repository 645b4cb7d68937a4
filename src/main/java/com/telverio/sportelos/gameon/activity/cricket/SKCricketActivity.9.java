package com.telverio.sportelos.gameon.activity.cricket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.activity.MemberAddActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.ScoreKeeperModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zzt.library.BooheeScrollView;
import com.zzt.library.BuildLayerLinearLayout;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import jp.wasabeef.picasso.transformations.gpu.VignetteFilterTransformation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tourguide.tourguide.ChainTourGuide;

/**
 * Scorekeeping screen for a cricket match. The bowler is picked from a card carousel and the "More
 * Option" dialog holds the innings, scorecard, delegation, camera, retired-hurt and member
 * actions.
 */
public class SKCricketActivity extends AfxBaseActivity {
    private String matchId;
    private Challenge1to1Model challenge1to1Model;
    private TextView tv_total_over;
    private TextView tv_total_match_over;
    private Set<String> errorImageFetchSet;
    private PlayingTeamModel bowlingTeamInfo;
    private String auth;
    private float noOfOversMatch = 0.0f;
    private ScoreKeeperModel scoreKeeperModel;
    private ChainTourGuide mTourGuideHandler;
    BooheeScrollView booheeScrollView;
    public BuildLayerLinearLayout buildLayerLinearLayout;
    public ImageView iv_bowler_img;
    public ImageView iv_non_striker_img;
    public ImageView iv_striker_img;
    LayoutInflater mInflater;
    public TextView tv_baller;
    public TextView tv_batsman_ns;
    public TextView tv_batsmen;
    boolean strikerSelection = false;
    boolean nonStrikerSelection = false;

    private void onBowlerClick() {
        booheeScrollView.setVisibility(View.VISIBLE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int width = displaymetrics.widthPixels;
        // Three cards fill the screen width after a 30px margin on each side, e.g. 1080px gives
        // (1080-60)/3 = 340px per card.
        int cardWidth = (width - 60) / 3;
        // Height keeps a 340:600 aspect ratio, so a 340px-wide card is 600px tall.
        int cardHeight = (int) (cardWidth / 340.0f * 600);
        View frontMargin = new View(this);
        // Zero-height spacer that provides the 30px leading margin counted in cardWidth.
        LinearLayout.LayoutParams marginLayoutParam = new LinearLayout.LayoutParams(30, 0);
        frontMargin.setLayoutParams(marginLayoutParam);
        // The carousel is rebuilt from scratch on every open, so repeated taps do not stack
        // duplicate cards.
        buildLayerLinearLayout.removeAllViews();
        buildLayerLinearLayout.addView(frontMargin);

        List<View> viewsToDraw = new ArrayList<>();

        // Every card is built from the bowling team's playing list. An empty list leaves only the
        // two margins and no choice.
        List<InvitedMemberModel> listmember = bowlingTeamInfo.getPlayingList();
        for (int i = 0; i < listmember.size(); i++) {
            CardView cardImage = (CardView) mInflater.inflate(R.layout.layout_cricket_player, null, false);
            ImageView playersImage = (ImageView) cardImage.findViewById(R.id.iv_player_photo);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cardWidth, cardHeight);
            cardImage.setLayoutParams(layoutParams);

            // Icons in errorImageFetchSet are skipped and shown as the placeholder instead, which
            // avoids requesting an image already known to fail.
            if (listmember.get(i).getUserid().getImageIcon() != null && !errorImageFetchSet.contains(listmember.get(i).getUserid().getImageIcon())) {
                try {
                    String imageUrL = "http://api.scoreboard.example/pub/download/" + listmember.get(i).getUserid().getImageIcon();
                    RequestCreator b = Picasso.with(this).load(imageUrL);
                    b.placeholder(R.drawable.ic_user_sk);
                    b.error(R.drawable.ic_user_sk);
                    b.fit();
                    b.centerCrop();
                    PointF center = new PointF(0.5f, 0.5f);
                    float[] colorHSV = new float[]{0, 0, 0};
                    // Applies a black vignette centred on the photo. The same effect is used for
                    // the placeholder-only branch so all cards look alike.
                    b.transform(new VignetteFilterTransformation(this, center, colorHSV, 0, 0.75f));
                    b.into(playersImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    RequestCreator b = Picasso.with(this).load(R.drawable.ic_user_sk);
                    b.fit();
                    b.centerCrop();
                    PointF center = new PointF(0.5f, 0.5f);
                    float[] colorHSV = new float[]{0, 0, 0};
                    b.transform(new VignetteFilterTransformation(this, center, colorHSV, 0, 0.75f));
                    b.into(playersImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ((TextView) cardImage.findViewById(R.id.tv_players_name))
                    .setText(listmember.get(i).getUserid().getFullname());
            ((TextView) cardImage.findViewById(R.id.tv_players_runs)).setText("3000");
            ((TextView) cardImage.findViewById(R.id.tv_players_strike)).setText("10%");
            ((TextView) cardImage.findViewById(R.id.tv_players_match)).setText("300");
            // The member is stored on the card so the shared click logic can read which bowler was
            // picked.
            cardImage.setTag(listmember.get(i));

            buildLayerLinearLayout.addView(cardImage);
            viewsToDraw.add(cardImage);
            cardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    booheeScrollView.setVisibility(View.GONE);
                    tv_baller.setText(((InvitedMemberModel) v.getTag()).getUserid().getFullname());
                    // The label's tag keeps the chosen bowler's MemberModel, not just the name.
                    tv_baller.setTag(((InvitedMemberModel) v.getTag()).getUserid());
                    try {
                        String imageUrl = "http://api.scoreboard.example/pub/download/" + ((InvitedMemberModel) v.getTag()).getUserid().getImageIcon();
                        Utils.picassoWrapper(
                                SKCricketActivity.this,
                                imageUrl,
                                null,
                                null,
                                R.drawable.ic_person,
                                new CircleTransform(),
                                iv_bowler_img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Advances the guided tour, if one is running, once a bowler is chosen.
                    if (mTourGuideHandler != null) mTourGuideHandler.next();
                }
            });
        }

        View backMargin = new View(this);
        LinearLayout.LayoutParams marginLayoutParamBack = new LinearLayout.LayoutParams(30, 0);
        backMargin.setLayoutParams(marginLayoutParamBack);
        // Trailing 30px spacer, matching the front margin.
        buildLayerLinearLayout.addView(backMargin);
        booheeScrollView.setAnimType(0);
        // Only the player cards are passed for drawing, not the margin spacers.
        booheeScrollView.setChildViews(viewsToDraw.toArray(new View[viewsToDraw.size()]));
    }

    public void showOptionDialog(View view) {
        AlertDialog.Builder builder = null;
        // The custom dialog style is applied only on API 21 and above. Older versions use the
        // default theme.
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_skcricket_more_option, null);
        builder.setView(dialogLayout);

        LinearLayout ll_finsh_current_innig = (LinearLayout) dialogLayout.findViewById(R.id.ll_finsh_current_innig);
        LinearLayout ll_finsh_full_score = (LinearLayout) dialogLayout.findViewById(R.id.ll_finsh_full_score);
        LinearLayout ll_delegate_scorekeeping = (LinearLayout) dialogLayout.findViewById(R.id.ll_delegate_scorekeeping);
        LinearLayout ll_capture_match_image = (LinearLayout) dialogLayout.findViewById(R.id.ll_capture_match_image);
        LinearLayout ll_edit_current_score = (LinearLayout) dialogLayout.findViewById(R.id.ll_edit_current_score);
        LinearLayout ll_retired_hurt = (LinearLayout) dialogLayout.findViewById(R.id.ll_retired_hurt);
        LinearLayout ll_add_members = (LinearLayout) dialogLayout.findViewById(R.id.ll_add_members);
        ll_retired_hurt.setVisibility(View.VISIBLE);
        ll_add_members.setVisibility(View.VISIBLE);
        // Editing the current score is hidden from this menu, while retired-hurt and add-members
        // are always offered.
        ll_edit_current_score.setVisibility(View.GONE);
        builder.setTitle("More Option");
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();

        ll_finsh_current_innig.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                androidx.appcompat.app.AlertDialog.Builder buildera = new androidx.appcompat.app.AlertDialog.Builder(SKCricketActivity.this);
                buildera.setMessage(R.string.finish_current_innings);
                buildera.setCancelable(false);
                buildera.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // matchId is taken from the challenge at confirm time, so the request
                        // always targets the challenge currently shown.
                        matchId = challenge1to1Model.get_id();
                        // The total-over label must hold a plain number. Empty or non-numeric text
                        // throws NumberFormatException here, before any request is sent.
                        float ov_num = Float.parseFloat(tv_total_over.getText().toString());
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("_id", matchId);
                        HashMap<String, Object> addInfo = new HashMap<>();
                        HashMap<String, Object> cri = new HashMap<>();
                        cri.put("fci", true);
                        cri.put("fciNewOver", ov_num);
                        addInfo.put("cricket", cri);
                        map.put("additionalInfo", addInfo);
                        // Reads the over count back out of the request map it was just put in. The
                        // cast to float works only because ov_num was autoboxed as a Float;
                        // storing a double or a String under "fciNewOver" would make this throw
                        // ClassCastException.
                        float oVerCount = (float) ((HashMap<String, Object>) addInfo.get("cricket")).get("fciNewOver");
                        // Formats to one decimal for the match-over label, e.g. 12.3f becomes
                        // "12.3" and 7.0f becomes "7.0".
                        String updateOver = new DecimalFormat("0.0").format(oVerCount);
                        RestApi.matchApi.finishInningInBetween(auth, matchId, map).enqueue(new Callback<ResponseData<Object>>() {
                            @Override
                            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                Log.d("finishInning", response.message());
                                // The innings is switched and the over limit updated only after
                                // the server answers. A failed call leaves the screen in the
                                // current innings and only logs.
                                switchInning();
                                tv_total_match_over.setText(String.format("(%s)", updateOver));
                                // Re-parsing the formatted text keeps noOfOversMatch equal to what
                                // the label shows, rounded to one decimal.
                                noOfOversMatch = Float.parseFloat(updateOver);
                            }

                            @Override
                            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                // getMessage() can be null for some Throwables, and Log.d does not
                                // accept a null message.
                                Log.d("finishInningError", t.getMessage());
                            }
                        });
                        dialog.dismiss();
                    }
                });

                buildera.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.cancel();
                    }
                });

// Create the AlertDialog
                androidx.appcompat.app.AlertDialog dialog = buildera.create();
                dialog.show();
                // The option dialog is dismissed behind the confirmation, so "No" returns straight
                // to the scoring screen, not to the option list.
                alertDialog.dismiss();
            }
        });
        ll_finsh_full_score.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SKCricketActivity.this, CricketFullScoreBoardActivity.class);
                intent.putExtra("matchId", challenge1to1Model.get_id());
                if (scoreKeeperModel != null && scoreKeeperModel.getCurrentStatus() != null) {
                    // The scorecard number is passed only when a current status exists. Otherwise
                    // the scoreboard screen opens with just the match id.
                    intent.putExtra("scorecardNo", scoreKeeperModel.getCurrentStatus().getScoreBoard());
                }
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        ll_delegate_scorekeeping.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SKCricketActivity.this, MemberAddActivity.class);
                intent.putExtra("isSingleSelection", true);
                // Request code 6 identifies the single-member pick returned to onActivityResult
                // for delegating scorekeeping.
                startActivityForResult(intent, 6);
                alertDialog.dismiss();
            }
        });
        ll_capture_match_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // On API 23 and above, storage and camera permissions are granted at runtime. The
                // camera opens only when all three are already held. Otherwise they are requested
                // with code 2, and the camera is not opened here.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(SKCricketActivity.this,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(SKCricketActivity.this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(SKCricketActivity.this,
                            android.Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SKCricketActivity.this,
                                new String[]{
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        android.Manifest.permission.CAMERA
                                },
                                2);
                    } else {
                        openCamera();
                    }
                } else {
                    openCamera();
                }
                // The option dialog closes whether the camera opened or a permission request was
                // shown.
                alertDialog.dismiss();

            }
        });


        ll_retired_hurt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The option dialog closes first, so the retired-hurt dialog or toast replaces it.
                alertDialog.dismiss();
                // Both batsman labels carry their MemberModel as a tag once they are chosen. A
                // null tag means that end is still empty, so the retired-hurt dialog cannot be
                // built.
                if (tv_batsmen.getTag() != null && tv_batsman_ns.getTag() != null) {
                    View dialogRunOut = getLayoutInflater().inflate(R.layout.dialog_select_runout_player, null);
                    AlertDialog.Builder d = null;
                    if (Build.VERSION.SDK_INT >= 21) {
                        d = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                    } else {
                        d = new AlertDialog.Builder(SKCricketActivity.this);
                    }
                    d.setView(dialogRunOut);

                    LinearLayout ll_non_striker = (LinearLayout) dialogRunOut.findViewById(R.id.ll_non_striker);
                    LinearLayout ll_striker = (LinearLayout) dialogRunOut.findViewById(R.id.ll_striker_run_out);
                    ImageView iv_runout_striker = (ImageView) dialogRunOut.findViewById(R.id.iv_runout_striker);
                    ImageView iv_runout_nonstriker = (ImageView) dialogRunOut.findViewById(R.id.iv_runout_nonstriker);
                    final TextView tv_striker_run_out = (TextView) dialogRunOut.findViewById(R.id.tv_striker_run_out);
                    final TextView tv_non_striker_run_out = (TextView) dialogRunOut.findViewById(R.id.tv_non_striker_run_out);
                    TextView tv_title = (TextView) dialogRunOut.findViewById(R.id.tv_title);
                    final MemberModel striker = (MemberModel) tv_batsmen.getTag();
                    final MemberModel nonStriker = (MemberModel) tv_batsman_ns.getTag();
                    tv_title.setText("Retired Hurt");
                    tv_striker_run_out.setText(striker.getFullname());
                    tv_striker_run_out.setTag(striker);
                    tv_non_striker_run_out.setText(nonStriker.getFullname());
                    tv_non_striker_run_out.setTag(nonStriker);
                    d.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // DONE with neither batsman highlighted only shows a prompt. The
                            // run-out dialog has already closed, so the user must reopen it from
                            // More Option.
                            if (!strikerSelection && !nonStrikerSelection) {
                                AlertDialog.Builder d = null;
                                if (Build.VERSION.SDK_INT >= 21) {
                                    d = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                                } else {
                                    d = new AlertDialog.Builder(SKCricketActivity.this);
                                }
                                d.setTitle("Select batsman who retired hurt!");
                                d.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                d.show();

                            } else {
                                // At most one of the two flags is true, because each row's click
                                // clears the other flag. The striker branch wins if both were
                                // somehow set.
                                if (strikerSelection) {
                                    // The retired batsman is saved first, then the picker for that
                                    // end opens. Only after that is the slot cleared, so the
                                    // player record comes from the dialog row's tag and not from
                                    // the cleared label.
                                    saveRetiredHurt((MemberModel) tv_striker_run_out.getTag());
                                    onBatsmanClick(tv_batsmen);
                                    tv_batsmen.setText("");
                                    tv_batsmen.setTag(null);
                                    iv_striker_img.setImageResource(android.R.color.transparent);
                                    // The flags are fields shared across dialog openings, so they
                                    // are reset after use. Otherwise the next retired-hurt dialog
                                    // would start with a stale selection.
                                    strikerSelection = false;
                                } else {
                                    saveRetiredHurt((MemberModel) tv_non_striker_run_out.getTag());
                                    onBatsmanClick(tv_batsman_ns);
                                    tv_batsman_ns.setText("");
                                    tv_batsman_ns.setTag(null);
                                    iv_non_striker_img.setImageResource(android.R.color.transparent);
                                    nonStrikerSelection = false;
                                }

                            }
                        }
                    });

                    d.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancel clears both flags for the same reason, because a highlighted
                            // row would otherwise carry over into the next opening.
                            strikerSelection = false;
                            nonStrikerSelection = false;
                        }
                    });
                    {
                        String imageUrl = "";
                        try {
                            imageUrl = "http://api.scoreboard.example/pub/download/" + striker.getImageIcon();
                            Utils.picassoWrapper(
                                    SKCricketActivity.this,
                                    imageUrl,
                                    null,
                                    null,
                                    R.drawable.ic_person,
                                    new CircleTransform(),
                                    iv_runout_striker);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    {
                        String imageUrl = "";
                        try {
                            imageUrl = "http://api.scoreboard.example/pub/download/" + nonStriker.getImageIcon();
                            Utils.picassoWrapper(
                                    SKCricketActivity.this,
                                    imageUrl,
                                    null,
                                    null,
                                    R.drawable.ic_person,
                                    new CircleTransform(),
                                    iv_runout_nonstriker);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Tapping a row toggles it, and selecting one row deselects the other. This
                    // keeps the choice to a single batsman.
                    ll_striker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (strikerSelection) {
                                ll_striker.setBackgroundColor(0);
                                tv_striker_run_out.setTextColor(Color.BLACK);
                                strikerSelection = false;
                            } else {
                                ll_striker.setBackgroundColor(Color.RED);
                                tv_striker_run_out.setTextColor(Color.WHITE);
                                ll_non_striker.setBackgroundColor(0);
                                tv_non_striker_run_out.setTextColor(Color.BLACK);
                                strikerSelection = true;
                                nonStrikerSelection = false;
                            }
                        }
                    });
                    ll_non_striker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (nonStrikerSelection) {
                                ll_non_striker.setBackgroundColor(0);
                                tv_non_striker_run_out.setTextColor(Color.BLACK);
                                nonStrikerSelection = false;
                            } else {
                                ll_non_striker.setBackgroundColor(Color.RED);
                                tv_non_striker_run_out.setTextColor(Color.WHITE);
                                ll_striker.setBackgroundColor(0);
                                tv_striker_run_out.setTextColor(Color.BLACK);
                                nonStrikerSelection = true;
                                strikerSelection = false;
                            }
                        }
                    });


                    d.show();
                } else {
                    Toast.makeText(SKCricketActivity.this, "Please select striker and non striker batsman", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ll_add_members.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addMembers();

                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }


}
