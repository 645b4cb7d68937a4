/*
 * Shows one team member's picture and name above a pager with a single "Role" tab, whose page
 * lists every role of the given sports. onCreateView reads the member and that member's selected
 * roles from either an invitation entry or a plain user entry. It also reads the sports list,
 * team, parent screen name and row position, and collects all sport roles into roleModels.
 * MyAdapter later packs these fields into the arguments of the role page, so onCreateView must
 * fill them before the pager asks for its page.
 */
package com.telverio.sportelos.gameon.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.fragment.tab.SportsRoleFragment;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.sport.SportRoleModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberDialog extends DialogFragment {
    /**
     * Page count returned by getCount; with 1, only position 0 is ever requested.
     */
    public int int_items = 1;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public SportsRoleFragment roleFragment;
    /**
     * Roles from every sport in the sports list, in list order, handed to the role page.
     */
    public ArrayList<SportRoleModel> roleModels = new ArrayList<>();
    public int itemPosition;
    public MemberModel memberModel;
    /**
     * Roles already chosen for the member; passed to the page only when not null.
     */
    public List<SportRoleModel> selRoleList = null;
    ImageView iv_userimage;
    TextView tv_name;
    private TeamsModel teamsModel;
    private String parentScreen;

    public TeamMemberDialog() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_team_member, null);
        tabLayout = v.findViewById(R.id.tabs);
        viewPager = v.findViewById(R.id.vp_viewpager);
        iv_userimage = v.findViewById(R.id.iv_userimage);
        tv_name = v.findViewById(R.id.tv_name);

        Bundle bundle = getArguments();
        memberModel = null;
        List<SportModel> sportList = null;
        // An invitation entry takes precedence. Its member comes from the invitation's user id and
        // its roles from the invitation itself, not from the user.
        if (bundle.getSerializable("invitedUser") != null) {

            InvitedMemberModel invitedMemberModel = (InvitedMemberModel) bundle.getSerializable("invitedUser");
            memberModel = invitedMemberModel.getUserid();
            selRoleList = invitedMemberModel.getSportRoles();
        } else {
            // The arguments must hold either "invitedUser" or "user"; with neither, memberModel is
            // null and the next line throws.
            memberModel = (MemberModel) bundle.getSerializable("user");
            selRoleList = memberModel.getSportRoles();
        }
        sportList = (List<SportModel>) bundle.getSerializable("sportList");
        teamsModel = (TeamsModel) bundle.getSerializable("team");
        parentScreen = bundle.getString("parentScreen");
        itemPosition = bundle.getInt("position");
        if (memberModel != null) {
            // Exceptions from loading the image or collecting roles are caught and printed, so the
            // dialog still opens with whatever was gathered.
            try {
                String uri = "http://media.example/pub/download/" + memberModel.getImageIcon();
                Utils.picassoWrapper(getActivity(), uri, null, null, R.drawable.ic_person, null, iv_userimage);
                tv_name.setText(memberModel.getFullname());
                if (sportList != null && sportList.size() > 0) {
                    for (SportModel sportModel : sportList) {
                        // Null entries in the sports list are skipped.
                        if (sportModel != null) {
                            roleModels.addAll((ArrayList<SportRoleModel>) sportModel.getSportRoles());
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        viewPager.setAdapter(new TeamMemberDialog.MyAdapter(getChildFragmentManager()));
        // Posted to the tab layout's message queue, so the tabs are linked to the pager only after
        // this method has returned and the adapter is in place.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        return v;
    }

    /**
     * An inner class so that getItem reads the dialog's fields at the moment the page is created.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // The created page is kept in roleFragment so the dialog can reach it later.
                    // FragmentPagerAdapter calls getItem only when the page is not already in the
                    // child fragment manager.
                    roleFragment = new SportsRoleFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("roles", roleModels);
                    bundle.putSerializable("team", teamsModel);
                    bundle.putSerializable("member", memberModel);
                    if (selRoleList != null) {
                        // The selected roles are passed in the JSON-array form produced by
                        // JsonUtil rather than as model objects.
                        bundle.putSerializable("selRoles", JsonUtil.listObjectToJsonArray(selRoleList));
                    }
                    bundle.putString("parentScreen", parentScreen);
                    roleFragment.setArguments(bundle);
                    return roleFragment;
            }
            // Any position other than 0 gets null, which the count of 1 keeps the pager from
            // requesting.
            return null;
        }

        @Override
        public int getCount() {
            return int_items;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Role";
            }
            return null;
        }
    }
}
