package com.telverio.sportelos.gameon.activity.cricket;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zzt.library.BooheeScrollView;
import com.zzt.library.BuildLayerLinearLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.wasabeef.picasso.transformations.gpu.VignetteFilterTransformation;

import tourguide.tourguide.ChainTourGuide;

/**
 * Live cricket scoring screen. It tracks the batting and bowling teams, the striker and
 * non-striker, and the running text for the current ball.
 */
public class SKCricketActivity extends AfxBaseActivity {

    RelativeLayout rl_clear_score;
    RelativeLayout  rl_next_ball ;


    private TextView tv_current_ball_score;
    public TextView tv_batsman_ns,tv_batsmen;
    public ImageView iv_striker_img, iv_non_striker_img;
    private Set<String> errorImageFetchSet;
    LayoutInflater  mInflater;
    public BuildLayerLinearLayout buildLayerLinearLayout;
    BooheeScrollView booheeScrollView;
    private ChainTourGuide  mTourGuideHandler;


    private PlayingTeamModel battingTeamInfo, bowlingTeamInfo;


    /**
     * Appends a scoring token to the current ball's text, joined with " + ", so "1" followed by
     * "W" reads "1 + W". An empty field just takes the token. Any token enables Next Ball and
     * shows the clear control.
     */
    private void setCurrentBallScore(String token) {
        rl_next_ball.setEnabled(true);
        rl_clear_score.setVisibility(View.VISIBLE);

        String prevScore = tv_current_ball_score.getText().toString();
        if (prevScore != null && prevScore.length() > 0) {
            tv_current_ball_score.setText(prevScore + " + " + token);

        } else {
            tv_current_ball_score.setText(token);
        }
    }


    /**
     * Pre-fetches every batting and bowling player's icon into Picasso's cache without a target,
     * so the cards can show photos quickly later. Icon names whose download fails are recorded,
     * and the cards use the local placeholder for those instead of retrying the URL.
     */
    private void backgroundImageFetch() {
        // The set is created fresh on every call. onBatsmanClick reads it, so this method must run
        // before the first strip is built.
        errorImageFetchSet = new HashSet<>();
        final List<InvitedMemberModel> battingList = battingTeamInfo.getPlayingList();
        for (int i = 0; i < battingList.size(); i++) {
            try {
                // Players without an icon are skipped. The try block around each entry means one
                // bad entry does not stop the rest of the loop.
                if (battingList.get(i).getUserid().getImageIcon() != null) {
                    final String imgIcon= battingList.get(i).getUserid().getImageIcon();
                    String imageURL = "http://api.scorer-host.example/pub/download/" + battingList.get(i).getUserid().getImageIcon();
                    RequestCreator requestCreator = Picasso.with(SKCricketActivity.this).load(imageURL);
                    requestCreator.placeholder(R.drawable.ic_user_sk);
                    requestCreator.error(R.drawable.ic_user_sk);
                    requestCreator.fit();
                    requestCreator.centerCrop();
                    // Vignette centred on the image, in black, starting at the centre (0.0) and
                    // ending at 0.75 of the radius. The cards use the same parameters so cached
                    // and displayed images match.
                    requestCreator.transform(new VignetteFilterTransformation(SKCricketActivity.this, new PointF(0.5f, 0.5f),
                            new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.75f));
                    requestCreator.fetch(new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // The callback can fire after the loop ends. The set is filled
                            // asynchronously, so a card built before a failure is reported still
                            // tries the URL, and falls back to the error drawable.
                            errorImageFetchSet.add(imgIcon);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        final List<InvitedMemberModel> bowlingList = bowlingTeamInfo.getPlayingList();
        for (int i = 0; i < bowlingList.size(); i++) {
            try {
                if (bowlingList.get(i).getUserid().getImageIcon() != null) {
                    final String imgIcon= bowlingList.get(i).getUserid().getImageIcon();
                    String imageURL = "http://api.scorer-host.example/pub/download/" + bowlingList.get(i).getUserid().getImageIcon();
                    RequestCreator requestCreator = Picasso.with(SKCricketActivity.this).load(imageURL);
                    requestCreator.placeholder(R.drawable.ic_user_sk);
                    requestCreator.error(R.drawable.ic_user_sk);
                    requestCreator.transform(new VignetteFilterTransformation(SKCricketActivity.this, new PointF(0.5f, 0.5f),
                            new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.75f));
                    requestCreator.fetch(new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            errorImageFetchSet.add(imgIcon);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Builds the horizontal strip of batting-side player cards and handles picking a batsman for
     * the slot whose text view is passed in (striker or non-striker).
     */
    private void onBatsmanClick(final TextView textviewStrikerOrNot) {


        booheeScrollView.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Each card gets a third of the screen width after taking off the two 30px spacers, so
        // three cards fit across. For example, 1080px gives (1080 - 60) / 3 = 340px.
        int cardWidth = (displayMetrics.widthPixels - 60) / 3;
        // Height keeps a 340:600 card shape. A 340px card is 600px tall, and a 220px card (720px
        // screen) is 600 * 220 / 340, or about 388px.
        int cardHeight = (int) (600 * (cardWidth / 340f));
        ArrayList<View> viewList = new ArrayList<>();
        CardView cardView;
        ImageView iv_player_photo;
        TextView tv_player_name,tvPlayersRuns, tv_players_strike, tv_players_match;
        // This 30px leading spacer, and the trailing one added after the loop, account for the
        // 60px taken off the screen width above.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 0);
        View spaceView = new View(SKCricketActivity.this);
        spaceView.setLayoutParams(params);
        // Clear any cards from an earlier open so the strip holds only this build. Nothing is
        // appended to the old cards.
        buildLayerLinearLayout.removeAllViews();
        buildLayerLinearLayout.addView(spaceView);
        List<InvitedMemberModel> invitedMemberModelList = battingTeamInfo.getPlayingList();

        // The batsman text views carry their MemberModel as the view tag, or null when the slot is
        // empty. These are read once here, so the sort and labels reflect the state when the strip
        // was opened.
        final MemberModel fbn=tv_batsmen.getTag()!=null?(MemberModel)tv_batsmen.getTag():null; // current striker
        final MemberModel fbns=tv_batsman_ns.getTag()!=null?(MemberModel)tv_batsman_ns.getTag():null;



        // Striker first, then non-striker, then players still to bat, then dismissed ones
        Collections.sort(invitedMemberModelList, new Comparator<InvitedMemberModel>() {
            @Override
            public int compare(InvitedMemberModel lhs, InvitedMemberModel rhs) {

                // Sort key for the left player: 0 for the striker, 1 for the non-striker, 2 for a
                // player with no status text (still to bat), 3 for anyone with a status. The
                // trailing -1 branch is never reached because the last two tests cover both cases.
                int lScore=fbn!=null&&lhs.getUserid().get_id().equals(fbn.get_id())?0:fbns!=null&&lhs.getUserid().get_id().equals(fbns.get_id())?1:lhs.getUiDataHolder()==null?2:lhs.getUiDataHolder()!=null?3:-1;

                // Same key for the right player. Collections.sort is stable, so players with equal
                // keys keep the order that getPlayingList returned. The sort reorders that
                // returned list in place.
                int rScore=fbn!=null&&rhs.getUserid().get_id().equals(fbn.get_id())?0:fbns!=null&&rhs.getUserid().get_id().equals(fbns.get_id())?1:rhs.getUiDataHolder()==null?2:rhs.getUiDataHolder()==null?-1:3;

                return lScore -rScore;
            }
        });
        for (int k = 0; k < invitedMemberModelList.size(); k++) {
            cardView = (CardView) mInflater.inflate(R.layout.layout_cricket_player, null, false);
            iv_player_photo = (ImageView) cardView.findViewById(R.id.iv_player_photo);
            cardView.setLayoutParams(new LinearLayout.LayoutParams(cardWidth, cardHeight));

            // A null icon, or one whose background fetch failed, loads the bundled drawable
            // directly and avoids a network request known to fail.
            if (invitedMemberModelList.get(k).getUserid().getImageIcon() == null || errorImageFetchSet.contains(invitedMemberModelList.get(k).getUserid().getImageIcon())) {
                try {
                    RequestCreator requestCreator = Picasso.with(SKCricketActivity.this).load(R.drawable.ic_user_sk);

                    requestCreator.fit();
                    requestCreator.centerCrop();
                    requestCreator.transform(new VignetteFilterTransformation(SKCricketActivity.this, new PointF(0.5f, 0.5f),
                            new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.75f));
                    requestCreator.into(iv_player_photo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    String imageURL ="http://api.scorer-host.example/pub/download/"+invitedMemberModelList.get(k).getUserid().getImageIcon();

                    RequestCreator requestCreator = Picasso.with(SKCricketActivity.this).load(imageURL);
                    requestCreator.placeholder(R.drawable.ic_user_sk);
                    requestCreator.error(R.drawable.ic_user_sk);
                    requestCreator.fit();
                    requestCreator.centerCrop();
                    requestCreator.transform(new VignetteFilterTransformation(SKCricketActivity.this, new PointF(0.5f, 0.5f),
                            new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.75f));
                    requestCreator.into(iv_player_photo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            tv_player_name = (TextView) cardView.findViewById(R.id.tv_players_name);
            tv_player_name.setText(invitedMemberModelList.get(k).getUserid().getFullname());

            tvPlayersRuns = (TextView) cardView.findViewById(R.id.tv_players_runs);
            tv_players_strike = (TextView) cardView.findViewById(R.id.tv_players_strike);
            tv_players_strike.setText("35%");

            tv_players_match = (TextView) cardView.findViewById(R.id.tv_players_match);

            // The card's tag is the player model, and the click handler reads the player from it
            // rather than from the loop index.
            cardView.setTag(invitedMemberModelList.get(k));
            tv_players_match.setText("200");

            final TextView tv_wicket_txt = (TextView) cardView.findViewById(R.id.tv_wicket_type);
            final TextView tv_label = (TextView) cardView.findViewById(R.id.tv_label);

            tv_label.setVisibility(View.GONE);
            tv_wicket_txt.setVisibility(View.GONE);
            // Any status text marks the player as out or retired. "Retired Hurt" is shown as a
            // label, and any other status as the wicket text.
            if(invitedMemberModelList.get(k).getUiDataHolder()!=null){

                if(invitedMemberModelList.get(k).getUiDataHolder().equalsIgnoreCase("Retired Hurt")){
                    tv_label.setVisibility(View.VISIBLE);
                    tv_label.setText(invitedMemberModelList.get(k).getUiDataHolder());
                }else {
                    tv_wicket_txt.setVisibility(View.VISIBLE);
                    tv_wicket_txt.setText(invitedMemberModelList.get(k).getUiDataHolder());

                }
            }
            // The striker and non-striker labels are set after the status label and overwrite it
            // for the two batsmen at the crease.
            if(fbn!=null&&invitedMemberModelList.get(k).getUserid().get_id().equals(fbn.get_id())){
                tv_label.setVisibility(View.VISIBLE);
                tv_label.setText("Striker");
            }
            if(fbns!=null&&invitedMemberModelList.get(k).getUserid().get_id().equals(fbns.get_id())){
                tv_label.setVisibility(View.VISIBLE);
                tv_label.setText("Non Striker");
            }

            buildLayerLinearLayout.addView(cardView);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A player whose status is anything other than retired hurt cannot be chosen
                    // again. Retired-hurt players may return, so they pass this check.
                    if(v.getTag()!=null&&((InvitedMemberModel) v.getTag()).getUiDataHolder()!=null&&!((InvitedMemberModel) v.getTag()).getUiDataHolder().equalsIgnoreCase("RETIRED HURT")){

                        Toast.makeText(SKCricketActivity.this, "Sorry, "+((InvitedMemberModel) v.getTag()).getUserid().getFullname()+" was "+((InvitedMemberModel) v.getTag()).getUiDataHolder(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                        // With both ends filled, tapping either current batsman only shows an
                        // information dialog. Tapping anyone else asks for confirmation before
                        // replacing the batsman in the slot this strip was opened for.
                        if (tv_batsman_ns.getTag() != null && tv_batsmen.getTag() != null) {
                            if (((InvitedMemberModel) v.getTag()).getUserid().get_id().equals(((MemberModel) tv_batsmen.getTag()).get_id()) || ((InvitedMemberModel) v.getTag()).getUserid().get_id().equals(((MemberModel) tv_batsman_ns.getTag()).get_id())) {

                                if(((InvitedMemberModel) v.getTag()).getUserid().get_id().equals(((MemberModel) tv_batsmen.getTag()).get_id())){
                                    booheeScrollView.setVisibility(View.GONE);
                                    AlertDialog.Builder builder;
                                    // The custom dialog style is applied only on API 21 and above.
                                    // Older devices use the default theme.
                                    if(Build.VERSION.SDK_INT>=21)
                                        builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                                    else
                                        builder = new AlertDialog.Builder(SKCricketActivity.this);
                                    builder.setTitle(R.string.dialog_title_strike);
                                    builder.setMessage((getResources().getString(R.string.on_strike,((InvitedMemberModel) v.getTag()).getUserid().getFullname())));
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The guided tour advances after the striker dialog,
                                            // but not after the non-striker dialog.
                                            if (mTourGuideHandler != null) {
                                                mTourGuideHandler.next();
                                            }
                                        }
                                    });
                                    builder.show();

                                }else if(((InvitedMemberModel) v.getTag()).getUserid().get_id().equals(((MemberModel) tv_batsman_ns.getTag()).get_id())){
                                    booheeScrollView.setVisibility(View.GONE);
                                    AlertDialog.Builder builder;
                                    if(Build.VERSION.SDK_INT>=21)
                                        builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                                    else
                                        builder = new AlertDialog.Builder(SKCricketActivity.this);
                                    builder.setTitle(R.string.dialog_title_non_strike);
                                    builder.setMessage((getResources().getString(R.string.non_strike,((InvitedMemberModel) v.getTag()).getUserid().getFullname())));
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    });
                                    builder.show();
                                }
                            } else {
                                booheeScrollView.setVisibility(View.GONE);
                                    AlertDialog.Builder builder;
                                    if(Build.VERSION.SDK_INT>=21)
                                    builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                                    else
                                    builder = new AlertDialog.Builder(SKCricketActivity.this);
                                    builder.setTitle("Do you really want to change the batsman?");
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The text view passed in decides which end is
                                            // replaced. Its tag becomes the chosen player's
                                            // MemberModel, which is what later opens of the strip
                                            // compare against.
                                            textviewStrikerOrNot.setText(((InvitedMemberModel) v.getTag()).getUserid().getFullname());
                                            textviewStrikerOrNot.setTag(((InvitedMemberModel) v.getTag()).getUserid());
                                            // The photo slot follows the target text view. The
                                            // tv_batsmen id means the striker image, and anything
                                            // else the non-striker image.
                                            ImageView iv_profile_Image = textviewStrikerOrNot.getId() == R.id.tv_batsmen ? iv_striker_img : iv_non_striker_img;
                                            try {
                                                String imageUrl = "http://api.scorer-host.example/pub/download/" +((InvitedMemberModel) v.getTag()).getUserid().getImageIcon();

                                                Utils.picassoWrapper(SKCricketActivity.this, imageUrl, null, null, R.drawable.ic_person, new CircleTransform(), iv_profile_Image);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            booheeScrollView.setVisibility(View.GONE);
                                            // The tour advances whether the user answers YES or
                                            // NO, so the guide does not stall on this step.
                                            if (mTourGuideHandler != null) {
                                                mTourGuideHandler.next();
                                            }

                                        }
                                    });
                                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (mTourGuideHandler != null) {
                                                mTourGuideHandler.next();
                                            }

                                        }
                                    });
                                    builder.show();

                            }
                        }else if (tv_batsman_ns.getTag() != null && ((InvitedMemberModel) v.getTag()).getUserid().get_id().equals(((MemberModel) tv_batsman_ns.getTag()).get_id())) {
                            booheeScrollView.setVisibility(View.GONE);
                            AlertDialog.Builder builder;
                            if (Build.VERSION.SDK_INT >= 21)
                                builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                            else
                                builder = new AlertDialog.Builder(SKCricketActivity.this);
                            builder.setTitle(R.string.dialog_title_non_strike);
                            builder.setMessage((getResources().getString(R.string.non_strike, ((InvitedMemberModel) v.getTag()).getUserid().getFullname())));
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                            builder.show();
                    } else if (tv_batsmen.getTag() != null && ((InvitedMemberModel) v.getTag()).getUserid().get_id().equals(((MemberModel) tv_batsmen.getTag()).get_id())) {
                            booheeScrollView.setVisibility(View.GONE);
                            AlertDialog.Builder builder;
                            if (Build.VERSION.SDK_INT >= 21)
                                builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                            else
                                builder = new AlertDialog.Builder(SKCricketActivity.this);
                            builder.setTitle(R.string.dialog_title_strike);
                            builder.setMessage((getResources().getString(R.string.on_strike, ((InvitedMemberModel) v.getTag()).getUserid().getFullname())));
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                            builder.show();
                    }  else {
                        textviewStrikerOrNot.setText(((InvitedMemberModel) v.getTag()).getUserid().getFullname());
                        textviewStrikerOrNot.setTag(((InvitedMemberModel) v.getTag()).getUserid());
                    booheeScrollView.setVisibility(View.GONE);
                    ImageView iv_profile_Image = textviewStrikerOrNot.getId() == R.id.tv_batsmen ? iv_striker_img : iv_non_striker_img;
                    try {
                        // With a null icon this URL ends in "null". The wrapper is given
                        // R.drawable.ic_person as its fallback image.
                        String imageUrl = "http://api.scorer-host.example/pub/download/" +((InvitedMemberModel) v.getTag()).getUserid().getImageIcon();
                        Utils.picassoWrapper(SKCricketActivity.this, imageUrl, null, null, R.drawable.ic_person, new CircleTransform(), iv_profile_Image);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                    }


                });

            viewList.add(cardView);


        }

        // A trailing spacer that matches the leading one, so the last card can scroll clear of the
        // edge.
        params = new LinearLayout.LayoutParams(30, 0);
        spaceView = new View(SKCricketActivity.this);
        spaceView.setLayoutParams(params);
        buildLayerLinearLayout.addView(spaceView);
        booheeScrollView.setAnimType(0);

        // Only the cards are passed as child views. The two spacers are added to the layout but
        // left out of this array.
        View[] viewArray = new View[viewList.size()];
        booheeScrollView.setChildViews(viewList.toArray(viewArray));
    }


}
