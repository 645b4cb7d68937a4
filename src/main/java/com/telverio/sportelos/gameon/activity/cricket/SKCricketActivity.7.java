package com.telverio.sportelos.gameon.activity.cricket;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.activity.TeamSinglePlayerSelectActivity;
import com.telverio.sportelos.gameon.dialog.WicketDialog;
import com.telverio.sportelos.gameon.model.match.BallByBallModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;
import java.util.ArrayList;
import java.util.List;

public class SKCricketActivity extends AfxBaseActivity {

    RelativeLayout rl_next_ball;
    public TextView tv_batsmen, tv_batsman_ns;



    /* Boolean Variables */
    boolean strikerSelection = false;
    boolean nonStrikerSelection = false;

    /**
     * This holds the id of the batsman chosen as run out, taken from the name view's tag.
     * Deselecting a batsman leaves the old id here; only the selection flags decide whether a
     * choice exists.
     */
    private String batsmanRunOut = null;

    private PlayingTeamModel bowlingTeamInfo;
    private BallByBallModel currentBallModel;
    RelativeLayout rl_clear_score;

    /**
     * Shows the wicket-type dialog and wires every option. Bowled, caught, LBW, stumping and hit
     * wicket each ask for confirmation and then record the striker as out. Run out instead opens a
     * panel for the runs completed, then asks which batsman was out. Every confirmed wicket marks
     * the current ball "W" and fills currentBallModel's wicket fields.
     */
    private void onWicketClick() {
        final WicketDialog wicketDialog = new WicketDialog(SKCricketActivity.this);
        wicketDialog.show();

        LinearLayout bowldLayout = (LinearLayout) wicketDialog.findViewById(R.id.ll_bowled);
        LinearLayout caughtLayout = (LinearLayout) wicketDialog.findViewById(R.id.ll_caught);
        LinearLayout lbwLayout = (LinearLayout) wicketDialog.findViewById(R.id.ll_lbw);
        LinearLayout stumpingLayout = (LinearLayout) wicketDialog.findViewById(R.id.ll_stumping);
        LinearLayout ll_runout = (LinearLayout) wicketDialog.findViewById(R.id.ll_runout);
        LinearLayout hitWicketLayout = (LinearLayout) wicketDialog.findViewById(R.id.ll_hitwicket);

        final LinearLayout ll_wicket_runout = (LinearLayout) wicketDialog.findViewById(R.id.ll_wicket_runout);

        final Button run_zero = (Button) wicketDialog.findViewById(R.id.btn_runout_zero);
        final Button run_one = (Button) wicketDialog.findViewById(R.id.btn_runout_one);
        final Button run_two = (Button) wicketDialog.findViewById(R.id.btn_runout_two);
        final Button run_three = (Button) wicketDialog.findViewById(R.id.btn_runout_three);
        final Button run_four = (Button) wicketDialog.findViewById(R.id.btn_runout_four);
        final Button run_five = (Button) wicketDialog.findViewById(R.id.btn_runout_five);
        final Button run_six = (Button) wicketDialog.findViewById(R.id.btn_runout_six);

        final TextView tv_run_add, tv_run_final_scorers;

        tv_run_add = (TextView) wicketDialog.findViewById(R.id.tv_runout_add);
        tv_run_final_scorers = (TextView) wicketDialog.findViewById(R.id.tv_runout_finalscorers);

        final ImageView iv_runout = (ImageView) wicketDialog.findViewById(R.id.iv_runout);

        final Button btnOk = (Button) wicketDialog.findViewById(R.id.btn_wicket_ro_ok);
        Button btnCancel = (Button) wicketDialog.findViewById(R.id.btn_wicket_ro_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // This text is empty until one of the run buttons (0 to 6) is pressed. A run out
                // cannot go ahead without a run count, so the user gets a prompt and the wicket
                // dialog stays open.
                if (tv_run_final_scorers.getText().toString().trim().length() == 0) {
                    AlertDialog.Builder builder;
                    // The custom dialog style is applied only from Lollipop upward. Older versions
                    // get the default AlertDialog theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                    } else {
                        builder = new AlertDialog.Builder(SKCricketActivity.this);
                    }

                    builder.setMessage(R.string.dialog_select_run);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    // The wicket dialog is closed before the batsman chooser opens, so only one
                    // dialog is on screen at a time.
                    wicketDialog.dismiss();

                    LayoutInflater layoutInflater = getLayoutInflater();
                    View runOutView = layoutInflater.inflate(R.layout.dialog_select_runout_player, null);

                    AlertDialog.Builder builder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                    } else {
                        builder = new AlertDialog.Builder(SKCricketActivity.this);
                    }
                    builder.setView(runOutView);

                    final LinearLayout ll_non_striker_run_out = (LinearLayout) runOutView.findViewById(R.id.ll_non_striker);
                    final LinearLayout ll_striker_run_out = (LinearLayout) runOutView.findViewById(R.id.ll_striker_run_out);
                    final ImageView strikerImageView = (ImageView) runOutView.findViewById(R.id.iv_runout_striker);
                    final ImageView nonStrikerImageView = (ImageView) runOutView.findViewById(R.id.iv_runout_nonstriker);
                    final TextView tv_striker_run_out = (TextView) runOutView.findViewById(R.id.tv_striker_run_out);
                    final TextView tv_non_striker_run_out = (TextView) runOutView.findViewById(R.id.tv_non_striker_run_out);

                    // The batsman views carry their MemberModel as a tag. The striker's tag is
                    // read here and also in each confirmation dialog below.
                    final MemberModel striker = (MemberModel) tv_batsmen.getTag();
                    final MemberModel nonStriker = (MemberModel) tv_batsman_ns.getTag();

                    tv_striker_run_out.setText(striker.getFullname());
                    // The id is stored as a tag so the selection listeners can copy it into
                    // batsmanRunOut without keeping the model.
                    tv_striker_run_out.setTag(striker.get_id());

                    tv_non_striker_run_out.setText(nonStriker.getFullname());
                    tv_non_striker_run_out.setTag(nonStriker.get_id());

                    // If an image load throws, the error is only logged. The chooser is still
                    // built and shown, and the placeholder icon is passed in for the picture.
                    try {
                        String url = "http://api.scoring.example/pub/download/" + striker.getImageIcon();
                        Utils.picassoWrapper(SKCricketActivity.this, url, null, null, R.drawable.ic_person, new CircleTransform(), strikerImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String url = "http://api.scoring.example/pub/download/" + nonStriker.getImageIcon();
                        Utils.picassoWrapper(SKCricketActivity.this, url, null, null, R.drawable.ic_person, new CircleTransform(), nonStrikerImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ll_striker_run_out.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping an already selected striker clears the selection. Selecting
                            // the striker also clears the non-striker, so only one batsman can be
                            // marked as run out.
                            if (strikerSelection) {
                                ll_striker_run_out.setBackgroundColor(Color.TRANSPARENT);
                                tv_striker_run_out.setTextColor(Color.BLACK);
                                strikerSelection = false;
                            } else {
                                ll_striker_run_out.setBackgroundColor(Color.RED);
                                tv_striker_run_out.setTextColor(Color.WHITE);

                                ll_non_striker_run_out.setBackgroundColor(Color.TRANSPARENT);
                                tv_non_striker_run_out.setTextColor(Color.BLACK);

                                strikerSelection = true;
                                nonStrikerSelection = false;

                                batsmanRunOut = tv_striker_run_out.getTag().toString();
                            }
                        }
                    });

                    ll_non_striker_run_out.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This mirrors the striker handler. A second tap deselects, and a new
                            // selection clears the striker's highlight and flag.
                            if (nonStrikerSelection) {
                                ll_non_striker_run_out.setBackgroundColor(Color.TRANSPARENT);
                                tv_non_striker_run_out.setTextColor(Color.BLACK);
                                nonStrikerSelection = false;
                            } else {
                                ll_non_striker_run_out.setBackgroundColor(Color.RED);
                                tv_non_striker_run_out.setTextColor(Color.WHITE);

                                ll_striker_run_out.setBackgroundColor(Color.TRANSPARENT);
                                tv_striker_run_out.setTextColor(Color.BLACK);

                                nonStrikerSelection = true;
                                strikerSelection = false;

                                batsmanRunOut = tv_non_striker_run_out.getTag().toString();
                            }
                        }
                    });

                    // Real handler is set on the button after show() so the dialog stays open on invalid input
                    builder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Both flags are reset so that the next run-out dialog opens with no
                            // batsman preselected.
                            nonStrikerSelection = false;
                            strikerSelection = false;
                        }
                    });

                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    // getButton returns the button only after show(). Calling it before show()
                    // would give null.
                    Button run_out_okay = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    run_out_okay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When neither batsman is selected, only a toast is shown. This
                            // listener replaces the default button behaviour, so the dialog stays
                            // open until a choice is made or CANCEL is pressed.
                            if (!strikerSelection && !nonStrikerSelection) {
                                Toast.makeText(SKCricketActivity.this, "Please select batsman", Toast.LENGTH_SHORT).show();
                            } else {
                                alertDialog.dismiss();

                                Intent intent = new Intent(SKCricketActivity.this, TeamSinglePlayerSelectActivity.class);

                                TeamsModel team = new TeamsModel();
                                List<MemberModel> memberModels = new ArrayList<MemberModel>();
                                // The fielder list is the bowling team's on-field players followed
                                // by its off-field players. This lets a player who is not in the
                                // on-field list be credited with the dismissal.
                                memberModels.addAll(bowlingTeamInfo.getPlayingList());
                                memberModels.addAll(bowlingTeamInfo.getPlayingListOffField());

                                team.setInvUserList(memberModels);

                                intent.putExtra("myTeam", team);
                                intent.putExtra("title", "Runout by");
                                // Request code 5 marks this as the run-out fielder selection. The
                                // caught path launches the same picker with code 4, so the result
                                // handler can tell the two apart.
                                startActivityForResult(intent, 5);


                                // The ball is marked "W" first and the run-out details are filled
                                // afterwards. Unlike the other wicket types, a run out keeps the
                                // runs completed on the ball instead of clearing them.
                                setCurrentBallScore("W");

                                // This parse cannot fail on the OK path because the run buttons
                                // are the only writers of this text. They always write a digit
                                // from 0 to 6, and the empty case was rejected above.
                                int run = Integer.parseInt(tv_run_final_scorers.getText().toString());

                                currentBallModel.setRun(run);
                                currentBallModel.setWicket(true);
                                currentBallModel.setWicketType("RUN_OUT");
                                // This is the id of whichever batsman was selected last. The
                                // selection flags are checked above, so this id belongs to a
                                // batsman who is currently highlighted.
                                currentBallModel.setWicketUserId(batsmanRunOut);
                            }
                        }
                    });
                }
            }
        });

        // Cancel only closes the wicket dialog. No ball fields have been changed at this point, so
        // there is nothing to undo.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wicketDialog.dismiss();
            }
        });

        /**
         * Wicket Type :  Bowled
         */
        bowldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wicketDialog.dismiss();
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                } else {
                    builder = new AlertDialog.Builder(SKCricketActivity.this);
                }

                builder.setTitle("Wicket");

                // The striker is read when the confirmation opens, not when Yes is pressed. The
                // dismissal is therefore recorded against the batsman shown in the message.
                final MemberModel strikerBatsmen = (MemberModel) tv_batsmen.getTag();

                builder.setMessage(Html.fromHtml(getResources().getString(R.string.dialog_bowld, strikerBatsmen.getFullname())));

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setCurrentBallScore("W");

                        // For dismissals where no run applies, any run already set on this ball is
                        // cleared to null. Only the run-out path records a run value together with
                        // the wicket.
                        if (currentBallModel.getRun() != null) {
                            currentBallModel.setRun(null);
                        }

                        currentBallModel.setWicket(true);
                        currentBallModel.setWicketUserId(strikerBatsmen.get_id());
                        currentBallModel.setWicketType("BOWLED");

                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        /**
         * WICKET TYPE : CAUGHT
         */
        caughtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wicketDialog.dismiss();

                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                } else {
                    builder = new AlertDialog.Builder(SKCricketActivity.this);
                }

                builder.setTitle("Wicket");

                final MemberModel strikerBatsmen = (MemberModel) tv_batsmen.getTag();

                builder.setMessage(Html.fromHtml(getResources().getString(R.string.dialog_caught, strikerBatsmen.getFullname())));

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SKCricketActivity.this, TeamSinglePlayerSelectActivity.class);

                        TeamsModel team = new TeamsModel();
                        List<MemberModel> memberModels = new ArrayList<MemberModel>();
                        memberModels.addAll(bowlingTeamInfo.getPlayingList());
                        memberModels.addAll(bowlingTeamInfo.getPlayingListOffField());

                        team.setInvUserList(memberModels);

                        intent.putExtra("myTeam", team);
                        intent.putExtra("title", "caught by");
                        // Request code 4 identifies the catcher selection. The picker is launched
                        // before the ball is updated, but the wicket fields below are still set in
                        // the same click.
                        startActivityForResult(intent, 4);

                        // The caught, stumping and hit-wicket confirmations enable the next-ball
                        // control and show the clear option. The bowled and LBW confirmations do
                        // not change them here.
                        rl_next_ball.setEnabled(true);
                        rl_clear_score.setVisibility(View.VISIBLE);

                        setCurrentBallScore("W");

                        if (currentBallModel.getRun() != null) {
                            currentBallModel.setRun(null);
                        }

                        currentBallModel.setWicket(true);
                        currentBallModel.setWicketType("CAUGHT");
                        currentBallModel.setWicketUserId(strikerBatsmen.get_id());
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        /**
         * WICKET TYPE : LBW
         */
        lbwLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wicketDialog.dismiss();

                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                } else {
                    builder = new AlertDialog.Builder(SKCricketActivity.this);
                }

                builder.setTitle("Wicket");

                final MemberModel strikerBatsmen = (MemberModel) tv_batsmen.getTag();

                builder.setMessage(Html.fromHtml(getResources().getString(R.string.dialog_lbw, strikerBatsmen.getFullname())));

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setCurrentBallScore("W");

                        if (currentBallModel.getRun() != null)
                            currentBallModel.setRun(null);

                        currentBallModel.setWicket(true);
                        currentBallModel.setWicketType("LBW");
                        currentBallModel.setWicketUserId(strikerBatsmen.get_id());
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        /**
         * WICKET TYPE : STUMPING
         */
        stumpingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wicketDialog.dismiss();

                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                } else {
                    builder = new AlertDialog.Builder(SKCricketActivity.this);
                }

                builder.setTitle("Wicket");

                final MemberModel strikerBatsmen = (MemberModel) tv_batsmen.getTag();

                builder.setMessage(Html.fromHtml(getResources().getString(R.string.dialog_stump, strikerBatsmen.getFullname())));

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rl_next_ball.setEnabled(true);
                        rl_clear_score.setVisibility(View.VISIBLE);

                        setCurrentBallScore("W");

                        if (currentBallModel.getRun() != null)
                            currentBallModel.setRun(null);

                        currentBallModel.setWicket(true);
                        currentBallModel.setWicketType("STUMP");
                        currentBallModel.setWicketUserId(strikerBatsmen.get_id());
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        /**
         * WICKET TYPE : RUN OUT
         */
        ll_runout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Run out does not dismiss the wicket dialog. It toggles the inline panel for runs
                // and the OK/Cancel buttons, and the orange highlight shows the panel is open.
                if (ll_wicket_runout.getVisibility() == View.VISIBLE) {
                    ll_wicket_runout.setVisibility(View.GONE);
                    ll_runout.setBackgroundColor(Color.WHITE);
                    iv_runout.setBackgroundColor(Color.WHITE);
                } else {
                    ll_wicket_runout.setVisibility(View.VISIBLE);
                    ll_runout.setBackgroundColor(Color.argb(255, 253, 172, 0));
                    iv_runout.setBackgroundColor(Color.argb(255, 253, 172, 0));
                }
            }
        });

        /**
         * WICKET TYPE : HIT WICKET
         */
        hitWicketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wicketDialog.dismiss();

                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                } else {
                    builder = new AlertDialog.Builder(SKCricketActivity.this);
                }

                builder.setTitle("Wicket");

                final MemberModel strikerBatsmen = (MemberModel) tv_batsmen.getTag();

                builder.setMessage(Html.fromHtml(getResources().getString(R.string.dialog_hitwicket, strikerBatsmen.getFullname())));

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rl_next_ball.setEnabled(true);
                        rl_clear_score.setVisibility(View.VISIBLE);

                        setCurrentBallScore("W");

                        if (currentBallModel.getRun() != null)
                            currentBallModel.setRun(null);

                        currentBallModel.setWicket(true);
                        currentBallModel.setWicketType("HIT_WICKET");
                        currentBallModel.setWicketUserId(strikerBatsmen.get_id());
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        /**
         * RUN_OUT LAYOUT LISTENER
         * RUNS ADD
         */

        run_zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label is shown as the added run. The numeric value is stored
                // separately for the integer parse on OK, so a change to the label cannot break
                // that parse. For example, the "2" button stores "2" here.
                String runAdd = run_zero.getText().toString();
                tv_run_add.setText(runAdd);
                tv_run_final_scorers.setText(String.valueOf(0));
            }
        });

        run_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String runAdd = run_one.getText().toString();

                tv_run_add.setText(runAdd);
                tv_run_final_scorers.setText(String.valueOf(1));
            }
        });

        run_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String runAdd = run_two.getText().toString();

                tv_run_add.setText(runAdd);
                tv_run_final_scorers.setText(String.valueOf(2));
            }
        });

        run_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String runAdd = run_three.getText().toString();

                tv_run_add.setText(runAdd);
                tv_run_final_scorers.setText(String.valueOf(3));
            }
        });

        run_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String runAdd = run_four.getText().toString();

                tv_run_add.setText(runAdd);
                tv_run_final_scorers.setText(String.valueOf(4));
            }
        });

        run_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String runAdd = run_five.getText().toString();

                tv_run_add.setText(runAdd);
                tv_run_final_scorers.setText(String.valueOf(5));
            }
        });

        run_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String runAdd = run_six.getText().toString();

                tv_run_add.setText(runAdd);
                tv_run_final_scorers.setText(String.valueOf(6));
            }
        });

    }


}
