/*
 * Drives a live set-by-set scoring screen that keeps no score of its own: every tap or undo goes
 * to the server, and each reply is drawn by showScore. onCreate reads the match, token and user
 * id, works out how many sets win the match and loads the current board. point sends one point and
 * disables both point buttons until the reply arrives. showScore stores the board for undo, counts
 * finished sets per side, stops scoring once a side reaches setsToWin and asks to finish.
 * completeMatch reads the set counts back from the text views that showScore filled, so it depends
 * on a board having been shown.
 */
package com.telverio.sportelos.gameon.activity.badminton;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.BadmintonSetListAdapter;
import com.telverio.sportelos.gameon.adapter.BadmintonSetPlayedListAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.game.BadmintonScoreBoardModel;
import com.telverio.sportelos.gameon.model.game.BadmintonSetModel;
import com.telverio.sportelos.gameon.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Badminton and volleyball scoring by sets for the match in the "challengeModel" extra. Each tap
 * gives a team one point of the set in play; the server keeps the points and answers with the
 * sets (points of each, winner of each finished one). A set goes to the side that reaches the
 * set's points target (set up in BadmintonMatchCreateStep1, else the format's) two points ahead,
 * and the match to the side that first wins more than half of its sets; then scoring stops and
 * the match can be finished. Undo takes back the last point.
 */
public class SKBadmintonActivity extends AppCompatActivity {

    /**
     * Team ids of this match decide which side a tap scores for and which side a finished set is
     * counted to.
     */
    private Challenge1to1Model challenge1to1Model;
    /**
     * The token goes as "BEARER " plus the stored value; sportName is lower case and goes with
     * every score request.
     */
    private String auth, userId, sportName;
    private TextView tv_first_team_point, tv_second_team_point, tv_first_team_set, tv_second_team_set, tv_set_number;
    private Button btn_first_team_point, btn_second_team_point;
    private RecyclerView rv_sets, rv_set_played;
    /**
     * Last board shown; undo reads the id of its last event from here.
     */
    private BadmintonScoreBoardModel scoreBoard;
    /**
     * Sets needed for the match: numberOfSet / 2 + 1 with integer division, so 3 gives 2, 5 gives
     * 3 and 4 gives 3.
     */
    private int setsToWin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sk_badminton);
        challenge1to1Model = (Challenge1to1Model) getIntent().getSerializableExtra("challengeModel");
        sportName = challenge1to1Model.getSportId().getName().toLowerCase();
        SharedPreferences sp = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        auth = "BEARER " + sp.getString("USER_AUTH", "");
        userId = sp.getString("USER_ID", "");

        tv_first_team_point = findViewById(R.id.tv_first_team_point);
        tv_second_team_point = findViewById(R.id.tv_second_team_point);
        tv_first_team_set = findViewById(R.id.tv_first_team_set);
        tv_second_team_set = findViewById(R.id.tv_second_team_set);
        tv_set_number = findViewById(R.id.tv_set_number);
        btn_first_team_point = findViewById(R.id.btn_first_team_point);
        btn_second_team_point = findViewById(R.id.btn_second_team_point);
        rv_sets = findViewById(R.id.rv_sets);
        rv_set_played = findViewById(R.id.rv_set_played);
        ((TextView) findViewById(R.id.tv_first_team_name)).setText(challenge1to1Model.getFirstTeam().getName());
        ((TextView) findViewById(R.id.tv_second_team_name)).setText(challenge1to1Model.getSecondTeam().getName());
        rv_sets.setLayoutManager(new LinearLayoutManager(this));
        rv_set_played.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Defaults are 5 sets for volleyball and 3 for every other sport; the points target below
        // only goes into the label, as set winners come from the server's reply.
        int numberOfSet = rule("numberOfSet", sportName.equals("volleyball") ? 5 : 3);
        // Best of 5 traces as 5 / 2 = 2, plus 1, so 3 sets win.
        setsToWin = numberOfSet / 2 + 1;
        ((TextView) findViewById(R.id.tv_set_target)).setText(String.format("Best of %d sets, %d points a set", numberOfSet, rule("winPointPerSet", sportName.equals("volleyball") ? 25 : 21)));

        btn_first_team_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The team id goes as pointsByTeam of the point request.
                point(challenge1to1Model.getFirstTeam().get_id());
            }
        });
        btn_second_team_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                point(challenge1to1Model.getSecondTeam().get_id());
            }
        });
        findViewById(R.id.ll_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undo();
            }
        });
        findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmFinish();
            }
        });
        loadScore();
    }

    /**
     * A setting from the match setup (additionalInfo.{sport}), else the format's rule (where the
     * points target is called pointsPerSet), else the default. Custom values come as text.
     */
    private int rule(String key, int otherwise) {
        Object value = null;
        // The instanceof check also skips a missing sport entry or one that is not a map.
        if (challenge1to1Model.getAdditionalInfo() != null && challenge1to1Model.getAdditionalInfo().get(sportName) instanceof Map) {
            value = ((Map<?, ?>) challenge1to1Model.getAdditionalInfo().get(sportName)).get(key);
        }
        if (value == null && challenge1to1Model.getSportFormat() != null && challenge1to1Model.getSportFormat().getSportRule() instanceof Map) {
            // The format rule names the points target pointsPerSet, so only that key is renamed;
            // numberOfSet is looked up under its own name.
            value = ((Map<?, ?>) challenge1to1Model.getSportFormat().getSportRule()).get(key.equals("winPointPerSet") ? "pointsPerSet" : key);
        }
        try {
            // Parsing through Double accepts "21", "21.0" and a JSON number 21.0 alike, all giving
            // 21; a fraction is cut off, so "21.7" gives 21.
            return value == null ? otherwise : (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            // Text that is not a number falls back to the default.
            return otherwise;
        }
    }

    private void loadScore() {
        RestApi.badmintonApi.getScore(challenge1to1Model.get_id(), sportName, userId).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    // The data arrives as generic parsed JSON, so it is written back to JSON and
                    // read again as the board model.
                    showScore(JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body().getData()), BadmintonScoreBoardModel.class));
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                // Only logged; the board on screen stays as it was.
                Log.d("MBLFailure", "OnFailure-" + t.getMessage());
            }
        });
    }

    /**
     * Sends one POINT for the given team; the reply is the whole board after that point.
     */
    private void point(String teamId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("matchId", challenge1to1Model.get_id());
        map.put("sportId", challenge1to1Model.getSportId().get_id());
        map.put("runkeeperId", userId);
        map.put("actionName", "POINT");
        map.put("points", 1);
        map.put("pointsByTeam", teamId);
        // Disabled until the reply so quick taps cannot send several points at once; showScore
        // turns them back on unless the match is decided, and both error paths turn them on
        // directly.
        enablePoints(false);
        RestApi.badmintonApi.initMatch(auth, sportName, map).enqueue(new Callback<ResponseData<BadmintonScoreBoardModel>>() {
            @Override
            public void onResponse(Call<ResponseData<BadmintonScoreBoardModel>> call, Response<ResponseData<BadmintonScoreBoardModel>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    showScore(response.body().getData());
                } else {
                    enablePoints(true);
                    // A null body gives no message, only the buttons back.
                    if (response.body() != null) {
                        Toast.makeText(SKBadmintonActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseData<BadmintonScoreBoardModel>> call, Throwable t) {
                Log.d("MBLFailure", "OnFailure-" + t.getMessage());
                // Re-enabled so the scorer can tap again after a network failure.
                enablePoints(true);
            }
        });
    }

    private void undo() {
        // Before the first board, or when the board has no last event, there is nothing to take
        // back.
        if (scoreBoard == null || scoreBoard.getLastEvent() == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("matchId", challenge1to1Model.get_id());
        map.put("runkeeperId", userId);
        map.put("eventId", scoreBoard.getLastEvent().get_id());
        RestApi.scoreApi.updateScore(auth, sportName, map).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                // The reply is not a board, so the board is fetched again whatever the reply says.
                loadScore();
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.d("MBLFailure", "OnFailure-" + t.getMessage());
            }
        });
    }

    /** Shows the set in play, the sets each side has won and one row per set. */
    private void showScore(BadmintonScoreBoardModel model) {
        // Kept so undo can find the last event.
        scoreBoard = model;
        // A missing event list counts as no sets: 0-0 and, without a current set from the server,
        // "Set 1".
        List<BadmintonSetModel> sets = model.getEventList() != null ? model.getEventList() : new ArrayList<BadmintonSetModel>();
        List<BadmintonSetModel> played = new ArrayList<>();
        int won1 = 0, won2 = 0;
        for (BadmintonSetModel set : sets) {
            // Only sets with a winner count as played; any winner that is not the first team is
            // counted to the second.
            if (set.getSetWonByTeam() != null) {
                played.add(set);
                if (set.getSetWonByTeam().get_id().equals(challenge1to1Model.getFirstTeam().get_id())) {
                    won1++;
                } else {
                    won2++;
                }
            }
        }
        // The last set is in play only while it has no winner; between sets both point counters
        // show 0.
        BadmintonSetModel current = sets.isEmpty() ? null : sets.get(sets.size() - 1);
        boolean inPlay = current != null && current.getSetWonByTeam() == null;
        tv_first_team_point.setText(String.valueOf(inPlay ? current.getFirstTeamTotalPoint() : 0));
        tv_second_team_point.setText(String.valueOf(inPlay ? current.getSecondTeamTotalPoint() : 0));
        tv_first_team_set.setText(String.valueOf(won1));
        tv_second_team_set.setText(String.valueOf(won2));
        // With setsToWin 2 and sets at 2-1 the match is decided and the label reads "<winner> won
        // 2-1".
        boolean decided = won1 >= setsToWin || won2 >= setsToWin;
        if (decided) {
            String winner = (won1 > won2 ? challenge1to1Model.getFirstTeam() : challenge1to1Model.getSecondTeam()).getName();
            tv_set_number.setText(String.format("%s won %d-%d", winner, Math.max(won1, won2), Math.min(won1, won2)));
        } else {
            // The server's set number is preferred; otherwise, with 2 sets finished, this shows
            // "Set 3".
            tv_set_number.setText(String.format("Set %d", model.getCurrentSet() != null ? model.getCurrentSet() : played.size() + 1));
        }
        enablePoints(!decided);
        // Both lists get new adapters on every reply.
        rv_sets.setAdapter(new BadmintonSetListAdapter(this, model, challenge1to1Model));
        rv_set_played.setAdapter(new BadmintonSetPlayedListAdapter(this, played));
        // Asks on every decided reply, including one loaded when the screen opens on a decided
        // match or after an undo that leaves it decided.
        if (decided && !isFinishing()) {
            confirmFinish();
        }
    }

    private void enablePoints(boolean enabled) {
        btn_first_team_point.setEnabled(enabled);
        btn_second_team_point.setEnabled(enabled);
    }

    /**
     * Reached from the finish button at any time and from showScore once decided; only Yes sends
     * the result.
     */
    private void confirmFinish() {
        new AlertDialog.Builder(this, R.style.CustomDialog)
                .setMessage(R.string.dialog_finish_match)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        completeMatch();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** The side with more sets won is the winner; equal sets make a draw. */
    private void completeMatch() {
        // These texts hold the set counts showScore wrote last.
        int won1 = Integer.parseInt(tv_first_team_set.getText().toString());
        int won2 = Integer.parseInt(tv_second_team_set.getText().toString());
        HashMap<String, Object> status = new HashMap<>();
        // Equal counts, such as 1-1 when finishing early, send DRAW without a winning team.
        if (won1 != won2) {
            status.put("status", "COMPLETED");
            status.put("winningTeam", (won1 > won2 ? challenge1to1Model.getFirstTeam() : challenge1to1Model.getSecondTeam()).get_id());
        } else {
            status.put("status", "DRAW");
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("_id", challenge1to1Model.get_id());
        map.put("sportId", challenge1to1Model.getSportId().get_id());
        map.put("runkeeperId", userId);
        map.put("matchStatusInfo", status);
        RestApi.matchApi.updateMatchInfo(auth, challenge1to1Model.get_id(), map).enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
            @Override
            public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    Toast.makeText(SKBadmintonActivity.this, "Match Finished...", Toast.LENGTH_SHORT).show();
                    // The screen closes only when the server returns the updated match; otherwise
                    // it stays open.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                Log.d("MBLFailure", "OnFailure-" + t.getMessage());
            }
        });
    }
}
