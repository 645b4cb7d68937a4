/*
 * Shows the venue picked in an earlier stepper step and lets the user choose one of its courts.
 * When the step becomes visible, it reads the shared serializable map from the stepper extras,
 * fills the header views and shows either a three-column court grid or a no-courts message. nextIf
 * writes the chosen court's id back into the same map for later steps, and error supplies the text
 * shown when nextIf refuses to advance. The views are bound in onCreateView, so onStepVisible
 * depends on that having run first.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.CourtSelectionAdapter;
import com.telverio.sportelos.gameon.model.resource.CourtModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.Date;
import java.util.HashMap;

public class CourtSelectionFragment extends AbstractStep {

    /**
     * These views are looked up once in onCreateView and filled each time the step becomes
     * visible.
     */
    private TextView tv_ground_name, tv_city_name, tv_sport_selected, tv_create_place_date, tv_no_courts_available;
    ImageView civ_ground_pic;
    LinearLayout ll_available_courts;

    private RecyclerView rv_courts;
    CourtSelectionAdapter courtSelectionAdapter;
    private ResourceModel resourceModel;
    private String errorMsg;
    /**
     * Holds the map read in onStepVisible; nextIf reads its own fresh copy from the extras
     * instead.
     */
    private HashMap hashMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_court_selection, container, false);
        tv_ground_name = (TextView) view.findViewById(R.id.tv_ground_name);
        tv_city_name = (TextView) view.findViewById(R.id.tv_city_name);
        tv_sport_selected = (TextView) view.findViewById(R.id.tv_sport_selected);
        tv_create_place_date = (TextView) view.findViewById(R.id.tv_create_place_date);
        tv_no_courts_available = (TextView) view.findViewById(R.id.tv_no_courts_available);
        civ_ground_pic = (ImageView) view.findViewById(R.id.civ_ground_pic);
        LinearLayout ll_ground_details = (LinearLayout) view.findViewById(R.id.ll_ground_details);
        ll_available_courts = (LinearLayout) view.findViewById(R.id.ll_available_courts);
        ImageView iv_map_my_location_icon = (ImageView) view.findViewById(R.id.iv_place_icon);
        TextView tv_heading_courts = (TextView) view.findViewById(R.id.tv_courts);
        rv_courts = (RecyclerView) view.findViewById(R.id.rv_courts);

        return view;
    }

    @Override
    public void onStepVisible() {
        super.onStepVisible();
        // The map under "MAP" is expected to carry the "resourceModel" and "sport" entries put
        // there by earlier steps.
        hashMap = (HashMap) mStepper.getExtras().getSerializable("MAP");
        resourceModel = (ResourceModel) hashMap.get("resourceModel");
        SportModel sportModel = (SportModel) hashMap.get("sport");

        resourceModel.getCourts();

        if (sportModel != null) {
            // The sport name is lowercased, so "Tennis" gives "Available tennis courts".
            tv_sport_selected.setText(String.format("Available %s courts", sportModel.getName().toLowerCase()));
        }
        Date createdDate = resourceModel.getCreatedAt();
        if (resourceModel != null) {
            tv_ground_name.setText(resourceModel.getName().toLowerCase());

            // Shows the state whenever the address has no city.
            if (resourceModel.getAddress().getCity() != null) {
                tv_city_name.setText(resourceModel.getAddress().getCity());
            } else {
                tv_city_name.setText(resourceModel.getAddress().getState());
            }

            // Formats the creation time relative to now at one-second resolution, so a venue
            // created three hours ago reads like "3 hours ago".
            CharSequence ago =
                    DateUtils.getRelativeTimeSpanString(createdDate.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS);
            tv_create_place_date.setText(ago);

            try {
                String logoUrl = resourceModel.getImageIcon();
                if (logoUrl != null) {
                    // The stored icon path is appended to the download base URL; the else branch
                    // passes drawable resources instead of a URL when the resource has no icon.
                    String imageUrl = "http://api.sports-host.example/pub/download/" + logoUrl;
                    Utils.picassoWrapper(getActivity(), imageUrl, null, null,
                            R.drawable.ic_blank, new CircleTransform() , civ_ground_pic);
                } else {
                    Utils.picassoWrapper(getActivity(), null, null, R.drawable.ic_green_grass,
                            R.drawable.ic_blank, new CircleTransform() , civ_ground_pic);
                }
            } catch (Exception e) {
                // An exception while loading the image is printed and swallowed, so the court list
                // below is still set up.
                e.printStackTrace();
            }
        }

        // An empty court list hides the grid and shows the no-courts message instead.
        if (resourceModel.getCourts().size() > 0) {
            ll_available_courts.setVisibility(View.VISIBLE);
            tv_no_courts_available.setVisibility(View.GONE);
            courtSelectionAdapter = new CourtSelectionAdapter(resourceModel, getActivity());
            rv_courts.setAdapter(courtSelectionAdapter);
            // Courts are laid out three per row.
            rv_courts.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            // Clearing the adapter matters for nextIf, which lets the stepper advance when there
            // is no adapter; a stale adapter from an earlier visit with courts would otherwise
            // demand a selection.
            courtSelectionAdapter = null;
            rv_courts.setAdapter(null);
            ll_available_courts.setVisibility(View.GONE);
            tv_no_courts_available.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String name() {
        return "Courts";
    }

    @Override
    public boolean nextIf() {
        // The map is read fresh and stored back under the same key, so the added "resourceCourtId"
        // entry reaches later steps.
        HashMap hashMap = (HashMap) mStepper.getExtras().getSerializable("MAP");
        if (courtSelectionAdapter != null) {
            CourtModel courtModel = courtSelectionAdapter.getSelectedCourt();
            if (courtModel != null) {
                hashMap.put("resourceCourtId", courtModel.get_id());
                mStepper.getExtras().putSerializable("MAP", hashMap);
            } else {
                // This is the only place errorMsg is set; returning false keeps the stepper on
                // this step.
                errorMsg = "Please select court";
                return false;
            }
        }
        return true;
    }

    @Override
    public String error() {
        // Wraps the last message set by nextIf in bold markup for the stepper to display.
        return "<b>" + errorMsg + "</b>";
    }
}
