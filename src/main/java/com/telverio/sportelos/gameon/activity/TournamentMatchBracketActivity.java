/*
 * Shows a tournament's brackets. onCreate reads the serialized TournamentModel from the launching
 * intent, inflates the layout and places one bracket fragment into R.id.container. Tournaments
 * whose mode is "MANUAL" get BracketsFragment and all others get TournamentBracketsFragment, each
 * receiving the model under the same argument key. Activity results are handed on to the
 * non-manual fragment only.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.fragment.BracketsFragment;
import com.telverio.sportelos.gameon.fragment.TournamentBracketsFragment;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;

public class TournamentMatchBracketActivity extends AppCompatActivity {

    private TournamentModel tournamentModel;
    public TournamentBracketsFragment tournamentBracketsFragment;
    private BracketsFragment bracketFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Lock Portrait Mode below Android API 26
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (getIntent().hasExtra("tournamentModel")) {
            tournamentModel = (TournamentModel) getIntent().getSerializableExtra("tournamentModel");
        }
        // The layout has to be set before initialiseBracketsFragment, because the fragment
        // transaction targets R.id.container inside it.
        setContentView(R.layout.activity_tournament_matches_graph);
        initialiseBracketsFragment();
    }

    private void initialiseBracketsFragment() {
        // The comparison ignores case, so "manual" or "Manual" also selects BracketsFragment.
        if (tournamentModel.getMode().equalsIgnoreCase("MANUAL")) {
            bracketFragment = new BracketsFragment();
            Bundle args = new Bundle();
            args.putSerializable("tournamentModel", tournamentModel);
            bracketFragment.setArguments(args);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // Both branches use the same tag, so a lookup by "brackets_home_fragment" finds
            // whichever fragment was placed. replace removes any fragment already in the
            // container.
            transaction.replace(R.id.container, bracketFragment, "brackets_home_fragment");
            transaction.commit();
            // Runs the committed transaction at once, so the fragment is attached before onCreate
            // returns.
            manager.executePendingTransactions();
        } else {
            tournamentBracketsFragment = new TournamentBracketsFragment();
            Bundle args = new Bundle();
            args.putSerializable("tournamentModel", tournamentModel);
            tournamentBracketsFragment.setArguments(args);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.container, tournamentBracketsFragment, "brackets_home_fragment");
            transaction.commit();
            manager.executePendingTransactions();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drops everything super saved, including fragment state, so after recreation onCreate
        // builds a fresh fragment from the intent again.
        outState.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only set when the tournament is not in manual mode
        if (tournamentBracketsFragment != null) {
            tournamentBracketsFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
