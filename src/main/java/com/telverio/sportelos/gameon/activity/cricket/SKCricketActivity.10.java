package com.telverio.sportelos.gameon.activity.cricket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.activity.CameraCaptureImageActivity;
import com.telverio.sportelos.gameon.activity.parent.MatchSetupActivity;
import com.telverio.sportelos.gameon.adapter.QuickViewCircleAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.BallByBallModel;
import com.telverio.sportelos.gameon.model.match.RunModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Constant;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.zzt.library.BooheeScrollView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SKCricketActivity extends AfxBaseActivity {
    public TextView tv_batsmen;
    public TextView tv_batsman_ns;
    public TextView tv_baller;
    BooheeScrollView booheeScrollView;
    private TeamsModel selectedTeamId;
    private String auth;
    private String userId;
    private Challenge1to1Model challenge1to1Model;
    private String matchId;
    private QuickViewCircleAdapter quickViewCircleAdapter;
    private PlayingTeamModel battingTeamInfo;
    private PlayingTeamModel bowlingTeamInfo;
    private int REQUEST_CAMERA = 0;
    private File destination;
    InvitedMemberModel bowler;
    private boolean firstTeamSelection, secondTeamSelection;
    private BallByBallModel currentBallModel;
    boolean strikerSelection = false;
    boolean nonStrikerSelection = false;

    /**
     * Add members between match selected team(1st or 2nd)
     * launch ::MatchSetupActivity for adding members
     */
    private void addMembers() {
        View mView = getLayoutInflater().inflate(R.layout.dialog_select_runout_player, null);

        AlertDialog.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
        } else {
            mBuilder = new AlertDialog.Builder(this);
        }

        mBuilder.setView(mView);

        final LinearLayout ll_secondTeam = mView.findViewById(R.id.ll_non_striker);
        final LinearLayout ll_firstTeam = mView.findViewById(R.id.ll_striker_run_out);
        final ImageView ivFirstTeam = mView.findViewById(R.id.iv_runout_striker);
        final ImageView ivSecondTeam = mView.findViewById(R.id.iv_runout_nonstriker);
        final TextView tv_firstTeam = mView.findViewById(R.id.tv_striker_run_out);
        final TextView tv_secondTeam = mView.findViewById(R.id.tv_non_striker_run_out);
        TextView tvTitle = mView.findViewById(R.id.tv_title);
        TextView tvSelectPlayer = mView.findViewById(R.id.tv_select_player);
        tvTitle.setText("Add Members");
        tvTitle.setTextSize(18);
        tvSelectPlayer.setText("Select team");
        tv_firstTeam.setText(this.challenge1to1Model.getFirstTeam().getName());
        tv_firstTeam.setTag(this.challenge1to1Model.getFirstTeam());
        tv_secondTeam.setTag(this.challenge1to1Model.getSecondTeam());
        tv_secondTeam.setText(this.challenge1to1Model.getSecondTeam().getName());

        // Each image load is wrapped separately so a failure for one team icon does not stop the
        // other from loading.
        try {
            Utils.picassoWrapper(this
                    , "http://api.example/pub/download/" + this.challenge1to1Model.getFirstTeam().getImageIcon()
                    , null
                    , null
                    , R.drawable.ic_person
                    , new CircleTransform()
                    , ivFirstTeam
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Utils.picassoWrapper(this
                    , "http://api.example/pub/download/" + this.challenge1to1Model.getSecondTeam().getImageIcon()
                    , null
                    , null
                    , R.drawable.ic_person
                    , new CircleTransform()
                    , ivSecondTeam
            );

        } catch (Exception e) {
            e.printStackTrace();
        }

        ll_firstTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Tapping the already selected row clears the highlight and the flag but leaves
                // selectedTeamId as it was. Only the flags decide whether DONE may proceed.
                if (firstTeamSelection) {
                    ll_firstTeam.setBackgroundColor(Color.TRANSPARENT);
                    tv_firstTeam.setTextColor(Color.BLACK);
                    firstTeamSelection = false;
                } else {
                    ll_firstTeam.setBackgroundColor(Color.RED);
                    tv_firstTeam.setTextColor(Color.WHITE);
                    ll_secondTeam.setBackgroundColor(Color.TRANSPARENT);
                    tv_secondTeam.setTextColor(Color.BLACK);
                    selectedTeamId = (TeamsModel) tv_firstTeam.getTag();
                    firstTeamSelection = true;
                    secondTeamSelection = false;
                }

            }
        });

        ll_secondTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (secondTeamSelection) {
                    ll_secondTeam.setBackgroundColor(Color.TRANSPARENT);
                    tv_secondTeam.setTextColor(Color.BLACK);
                    secondTeamSelection = false;
                } else {

                    ll_secondTeam.setBackgroundColor(Color.RED);
                    tv_secondTeam.setTextColor(Color.WHITE);
                    ll_firstTeam.setBackgroundColor(Color.TRANSPARENT);
                    tv_firstTeam.setTextColor(Color.BLACK);
                    secondTeamSelection = true;
                    firstTeamSelection = false;
                    selectedTeamId = (TeamsModel) tv_secondTeam.getTag();
                }
            }
        });
        mBuilder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The dialog only closes and continues once one team is highlighted. The two flags
                // are kept mutually exclusive by the row listeners.
                if (firstTeamSelection || secondTeamSelection) {
                    dialog.dismiss();

                    // A set is used so that a player who appears on many balls is listed once in
                    // "requiredMember".
                    Set<String> list = new HashSet<>();
                    Map<String, Object> map = new HashMap<>();

                    // With recorded balls, required members come from every ball so far. Without
                    // them, only the players currently shown in the scoring views are kept.
                    if (quickViewCircleAdapter != null
                            && quickViewCircleAdapter.runs != null
                            && quickViewCircleAdapter.runs.size() > 0) {
                        for (RunModel model : quickViewCircleAdapter.runs) {
                            BallByBallModel ballByBallModel = (BallByBallModel) model.getDataObj();
                            // The selected team is compared with the batting team by id. A match
                            // means batters are required; otherwise the selection is treated as
                            // the fielding side.
                            if (selectedTeamId.get_id().equals(battingTeamInfo.getTeamId().get_id())) {
                                list.add(ballByBallModel.getStrikerUserId().toString());
                                list.add(ballByBallModel.getNonStrikerUserId().toString());
                            } else {
                                // On the fielding side the bowler is always kept, plus at most one
                                // dismissal helper per ball: the catcher first, then the run-out
                                // fielder, then the keeper for a stumping.
                                list.add(ballByBallModel.getBowlerUserId().toString());
                                if (ballByBallModel.getCaughtByUserId() != null) {
                                    list.add(ballByBallModel.getCaughtByUserId().toString());
                                } else if (ballByBallModel.getRunoutByUserId() != null) {
                                    list.add(ballByBallModel.getRunoutByUserId().toString());
                                } else if (ballByBallModel.getWicketType() != null && ballByBallModel.getWicketType().equalsIgnoreCase("STUMP")) {
                                    // A stumping adds the keeper only when the bowling team has
                                    // one set; otherwise nothing is added for that dismissal.
                                    if (bowlingTeamInfo.getKeeper() != null) {
                                        list.add(bowlingTeamInfo.getKeeper().get_id());
                                    }
                                }
                            }

                        }
                    } else {
                        if (selectedTeamId.get_id().equals(battingTeamInfo.getTeamId().get_id())) {

                            // These casts assume the batter views carry a MemberModel tag. An
                            // untagged view gives a null pointer on get_id().
                            list.add(((MemberModel) tv_batsmen.getTag()).get_id());
                            list.add(((MemberModel) tv_batsman_ns.getTag()).get_id());
                        } else {

                            list.add(((MemberModel) tv_baller.getTag()).get_id());
                        }
                    }
                    // The set is copied into an ArrayList so the map value travels as a
                    // serializable list inside the intent extra.
                    map.put("requiredMember", new ArrayList(list));
                    Intent intent = new Intent(SKCricketActivity.this, MatchSetupActivity.class);
                    intent.putExtra("challengeModel", challenge1to1Model);
                    intent.putExtra("myTeam", selectedTeamId);
                    intent.putExtra("addMemberInBetween", true);
                    intent.putExtra("memberMap", (Serializable) map);

                    // Request code 7 is handled in onActivityResult, which reloads the match with
                    // the returned challenge model.
                    startActivityForResult(intent, 7);

                } else {
                    Toast.makeText(SKCricketActivity.this, "Please select team", Toast.LENGTH_SHORT).show();

                }
            }
        });
        mBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel also resets the striker and non-striker selection flags, which this
                // dialog does not set itself.
                nonStrikerSelection = false;
                strikerSelection = false;
            }
        });

        mBuilder.show();
    }

    /**
     * open camera
     */
    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name uses the current time in milliseconds so each capture gets its own file.
        // The file is kept in a field so the result handler can find it.
        destination = new File(Constant.dirTemp, System.currentTimeMillis() + ".jpg");
        // The camera app is handed a content URI from the FileProvider rather than a raw file
        // path. The authority must match the provider declared by the app.
        Uri uri = FileProvider.getUriForFile(this, "com.telverio.sportelos.gameon.provider", destination);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch the activity receives hides the scroll view. Returning false leaves the event
        // unconsumed.
        booheeScrollView.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 4 and 5 both store the picked member in the bowler field. Code 4 records the
        // catcher and code 5 the run-out fielder. A result without a user id clears the field on
        // the current ball.
        if (requestCode == 4 && resultCode == 2) {
            this.bowler = (InvitedMemberModel) data.getSerializableExtra("MEMBER");
            if (this.bowler != null && this.bowler.getUserid() != null) {
                currentBallModel.setCaughtByUserId(bowler.getUserid());
            } else {
                currentBallModel.setCaughtByUserId(null);
            }
        } else if (requestCode == 5 && resultCode == 2) {
            this.bowler = (InvitedMemberModel) data.getSerializableExtra("MEMBER");
            if (this.bowler != null && this.bowler.getUserid() != null) {
                currentBallModel.setRunoutByUserId(bowler.getUserid());
            } else {
                currentBallModel.setRunoutByUserId(null);
            }
        } else if (requestCode == 6 && resultCode == 2) {
            String message = data.getStringExtra("MESSAGE");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            //Setting message manually and performing action on button click
            builder.setTitle(R.string.dialog_title_assign_scorekeeper);
            builder.setMessage(R.string.dialog_once_you_assign_new_scorekeeper)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialogInterface, int i) {
                            try {
                                // The first member parsed from the returned message becomes the
                                // new scorekeeper. An empty list throws here and is caught below,
                                // so no request is sent.
                                List<MemberModel> teams = (List<MemberModel>) JsonUtil.jsonArrayToListObject(message, MemberModel.class);

                                Map<String, Object> data = new HashMap<>();
                                data.put("_id", matchId);
                                data.put("userId", teams.get(0).get_id());
                                data.put("active", true);
                                data.put("updatedBy", userId);
                                Call<ResponseData<Object>> delegationApi = RestApi.matchApi.delegateSk(auth, (Map) data);
                                delegationApi.enqueue(new Callback<ResponseData<Object>>() {
                                    @Override
                                    public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                        Log.d("delegationApi", response.message());
                                        dialogInterface.dismiss();
                                        // The screen is left only after the delegation call gets a
                                        // response. On failure the result is only logged and the
                                        // dialog stays open.
                                        onBackPressed();

                                    }

                                    @Override
                                    public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                        Log.d("delegationError", t.getMessage());
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            //Creating dialog box
            AlertDialog alert = builder.create();
            alert.show();

        } else if (requestCode == REQUEST_CAMERA && resultCode != 0) {
            Intent intent = new Intent(this, CameraCaptureImageActivity.class);
            intent.putExtra("CapturedImage", destination.getPath());
            intent.putExtra("matchId", challenge1to1Model.get_id());
            startActivity(intent);
        }
        /**
         * swapIn team
         */
        else if (requestCode == 7 && resultCode == RESULT_OK) {

            // The challenge model is replaced only when one is returned, but the data is reloaded
            // either way.
            if (data.getSerializableExtra("challengeModel") != null) {


                this.challenge1to1Model = (Challenge1to1Model) data.getSerializableExtra("challengeModel");

            }
            initData();


        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            this.initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 2:
                boolean isAllGranted = true;

                // The loop stops at the first denied permission. The camera opens only when every
                // requested permission was granted.
                for (int i = 0; i < permissions.length; i++) {

                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        isAllGranted = false;
                        break;
                    }
                }

                if (isAllGranted) {
                    openCamera();

                }
                break;


        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The broadcast is sent after the back navigation starts, with the latest challenge model,
        // so listeners can refresh the match.
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction("ACTION_MATCH_UPDATED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("challengeModel", challenge1to1Model);
        sendBroadcast(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after the super call drops everything the framework just saved, so a recreated
        // activity starts without restored view or fragment state.
        outState.clear();
    }
}
