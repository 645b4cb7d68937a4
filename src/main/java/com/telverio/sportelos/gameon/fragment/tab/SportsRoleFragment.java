/*
 * Shows a three-column grid of sport roles in a dialog and hands the chosen roles back to the
 * screen that opened it. The "parentScreen" argument picks the save path. During team creation the
 * selection goes straight to TeamCreateActivity. From team info it is first sent to the server for
 * one member, and TeamInfoActivity's dialog closes only after the server accepts it. Cancel closes
 * the dialog in either case without passing any roles.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TeamCreateActivity;
import com.telverio.sportelos.gameon.activity.TeamInfoActivity;
import com.telverio.sportelos.gameon.adapter.SportsRoleAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.sport.SportRoleModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SportsRoleFragment extends Fragment {

    /**
     * Filled on each save from the adapter's selection and read again in the server callback, so
     * it holds the selection from the latest click.
     */
    private Map<Integer, SportRoleModel> roleModelMap;
    public ArrayList<SportRoleModel> selRoleModels;
    RecyclerView recyclerView;
    public SportsRoleAdapter roleAdapter;
    private TeamsModel teamsModel;
    private MemberModel member;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_role, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.role_recyclerView);
        Bundle bundle = this.getArguments();
        // "roles" is every role offered in the grid. "team" and "member" are used only by the
        // team-info save path.
        ArrayList<SportRoleModel> roles = (ArrayList<SportRoleModel>) bundle.getSerializable("roles");
        teamsModel = (TeamsModel)bundle.getSerializable("team");
        member = (MemberModel)bundle.getSerializable("member");
        selRoleModels = null;
        // Previously chosen roles come in as a JSON string and are parsed into models. When
        // absent, the adapter starts with nothing preselected.
        if(bundle.getSerializable("selRoles")!=null)
        selRoleModels = (ArrayList<SportRoleModel>) JsonUtil.jsonArrayToListObject((String)bundle.getSerializable("selRoles"),SportRoleModel.class);
        // Both button handlers call equalsIgnoreCase on this value, so the arguments must supply
        // "parentScreen".
        final String parentScreen = bundle.getString("parentScreen");

        if(selRoleModels==null)
            roleAdapter = new SportsRoleAdapter(getActivity(), roles);
        else
            roleAdapter = new SportsRoleAdapter(getActivity(), roles,selRoleModels);

        recyclerView.setAdapter(roleAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        Button savebtn = (Button) view.findViewById(R.id.btn_save_role);
        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                roleModelMap = roleAdapter.getSelectedRoles();
                if (parentScreen.equalsIgnoreCase("TeamCreateStep3")) {
                    selRoleModels = new ArrayList<>(roleModelMap.values());
                    ((TeamCreateActivity)getActivity()).closeRoleDialog(selRoleModels);

                }
                else if (parentScreen.equalsIgnoreCase("TeamInfoActivity")) {
                    final String bAuth = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_AUTH", "");

                    // Every role shown is sent, not only the chosen ones, each with "add" set from
                    // its selected flag. So with role A selected and B not, the list holds
                    // {userId, A, add:true} and {userId, B, add:false}, and unselected roles are
                    // sent as removals.
                    List<SportRoleModel> roleModels = roleAdapter.roleModels;
                    String teamId = teamsModel.get_id();
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("_id",teamId);
                    List<HashMap<String,Object>> list = new ArrayList<>();

                    for(SportRoleModel roleModel : roleModels) {
                        HashMap<String, Object> map1 = new HashMap<>();
                        map1.put("userId", member.get_id());
                        map1.put("sportRoleId", roleModel.get_id());
                        map1.put("add", roleModel.isSelected());
                        list.add(map1);
                    }
                    map.put("userList",list);

                    Call<ResponseData<Object>> updateSportRoleCall = RestApi.teamApi.updateSportRole("BEARER " + bAuth,map);
                    updateSportRoleCall.enqueue(new Callback<ResponseData<Object>>() {
                        @Override
                        public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                            Log.d("MBl", response.message());
                            // The dialog closes only when the server accepts the update and stays
                            // open when it answers with an error or a refusal. On a network
                            // failure it stays open and only a log line is written.
                            if (response.body() == null || !response.body().isSuccess()) {
                                return;
                            }
                            // The roles passed back come from the map captured at click time.
                            selRoleModels = new ArrayList<>(roleModelMap.values());
                            ((TeamInfoActivity)getActivity()).closeRoleDialog(selRoleModels);
                        }

                        @Override
                        public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                            Log.d("MBl", String.valueOf(t.getMessage()));
                        }
                    });

                }

            }
        });
        // Cancel calls the no-argument closeRoleDialog on the matching activity. Any other
        // parentScreen value makes both buttons do nothing.
        Button cancelbtn = (Button) view.findViewById(R.id.btn_cancel);
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(parentScreen.equalsIgnoreCase("TeamCreateStep3"))
                    ((TeamCreateActivity)getActivity()).closeRoleDialog();
                else if(parentScreen.equalsIgnoreCase("TeamInfoActivity"))
                    ((TeamInfoActivity)getActivity()).closeRoleDialog();
            }
        });

        return view;
    }

}
