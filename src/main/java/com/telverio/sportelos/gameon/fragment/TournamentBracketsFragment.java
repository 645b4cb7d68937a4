package com.telverio.sportelos.gameon.fragment;

/**
 * The bracket of a tournament that is not scheduled by hand. It is the same screen as
 * BracketsFragment; the bracket activity and the schedule dialog know it under this name.
 */
public class TournamentBracketsFragment extends BracketsFragment {
}
