/*
 * Shows the members of a team being created as a list framed by a header row and a footer row, and
 * lets the user add, remove and assign roles to members. finalList always begins and ends with a
 * null placeholder, and getItemViewType maps the first slot to the header, the last to the footer
 * and every slot between to a member row. The header's add button starts other activities through
 * the hosting fragment, or opens a manual entry dialog that writes straight into finalList. Member
 * rows open a TeamMemberDialog; its chosen roles come back through onDialogDismiss, which relies
 * on fragmentDialog still holding that dialog.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.MemberAddActivity;
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.dialog.TeamMemberDialog;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.sport.SportRoleModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.sms.ContactsPickerActivity;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.telverio.sportelos.gameon.util.Validation;

import java.util.ArrayList;
import java.util.List;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class TeamCreateStep3Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Name field of the manual entry dialog, kept on the adapter so both dialog buttons can reach
     * it; it is replaced each time that dialog is opened.
     */
    private EditText et_name;

    /**
     * Request code for the contact picker; the member search activity uses the literal 2 instead.
     */
    private int CONTACT_PICK_REQUEST = 1000;
    /**
     * The hosting fragment, not a Context: it supplies the activity, resources and fragment
     * manager, and receives the results of the started activities.
     */
    Fragment context;
    /**
     * Header placeholder at index 0, members in between, footer placeholder at the end; any code
     * that edits this list must keep both null ends in place.
     */
    public List<MemberModel> finalList = new ArrayList<>();
    /**
     * The last member dialog opened; onDialogDismiss reads its itemPosition to find which member
     * gets the roles.
     */
    public TeamMemberDialog fragmentDialog;
    /**
     * Created at most once per adapter, so the tutorial is shown on the first member row only
     * once, however often rows are rebound.
     */
    TourGuide mTutorialHandler;
    ArrayList<SportModel> sportModels;

    /**
     * Wraps the given members in the two null placeholders; an empty list gives a size of 2, a
     * header followed straight by a footer.
     */
    public TeamCreateStep3Adapter(Fragment fragment, List<MemberModel> list, ArrayList<SportModel> sportList) {
        this.finalList.add(null);
        this.finalList.addAll(list);
        this.finalList.add(null);
        this.context = fragment;
        this.sportModels = sportList;
    }

    /**
     * View types come from getItemViewType: 0 header, 1 member, 2 footer; any other value throws.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new VHHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_team_step3_header, parent, false));
        } else if (viewType == 1) {
            return new VIHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_team_step3, parent, false));
        } else if (viewType == 2) {
            return new VFHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_team_step3_footer, parent, false));
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    /**
     * Only member rows are bound; the header sets up its button when it is created and the footer
     * has no content. Every click handler below captures this position and holder, and
     * notifyDataSetChanged rebinds all rows after each change, so those captured values are
     * refreshed.
     */
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VIHolder) {
            final VIHolder itemViewHolder = (VIHolder) holder;
            itemViewHolder.tv_Name.setText(this.finalList.get(position).getFullname());
            // The member is kept as the name view's tag so the click handlers send the member
            // bound to this row now.
            itemViewHolder.tv_Name.setTag(this.finalList.get(position));
            // Mask the e-mail and mobile number before showing them
            itemViewHolder.tv_Email.setText("");
            if (this.finalList.get(position).getEmail() != null) {
                String emailId;
                String[] emailParts = this.finalList.get(position).getEmail().split("@");
                String name = emailParts[0].trim();
                if (name == null || name.length() <= 3 || emailParts.length < 2) {
                    emailId = name;
                } else {
                    emailId = name.substring(0, 3) + "*****@" + emailParts[1];
                }
                // The email text is cleared above and only set again when an email exists, so a
                // recycled row does not keep the previous member's email.
                itemViewHolder.tv_Email.setText(emailId);
            }
            String mobileNo = this.finalList.get(position).getMobile();
            // Numbers of ten or more characters keep their first six and last two: "+919876543210"
            // becomes "+91987*****10". Shorter numbers are shown as they are, and a null number
            // sets null text.
            if (mobileNo != null && mobileNo.length() >= 10) {
                mobileNo = mobileNo.substring(0, 6) + "*****" + mobileNo.substring(mobileNo.length() - 2);
            }
            itemViewHolder.tv_Mobile.setText(mobileNo);
            // The role strip is cleared first and only filled when roles exist, so a recycled row
            // with no roles shows no old icons.
            itemViewHolder.rv_roles.setAdapter(null);
            if (this.finalList.get(position).getSportRoles() != null) {
                // Turns the stored roles into JSON and back into SportRoleModel objects, so the
                // code gets a typed list whatever element type the member holds.
                List<SportRoleModel> roles = (List) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(this.finalList.get(position).getSportRoles()), SportRoleModel.class);
                List<String> pics = new ArrayList<>();
                for (SportRoleModel model : roles) {
                    pics.add(model.getImageIcon());
                }
                // Each role icon becomes an entry in a horizontal strip inside the row.
                CircleImageAdapter adapter = new CircleImageAdapter(this.context.getContext(), pics);
                LinearLayoutManager periodLayoutManager = new LinearLayoutManager(this.context.getContext(), LinearLayoutManager.HORIZONTAL, false);
                itemViewHolder.rv_roles.setLayoutManager(periodLayoutManager);
                itemViewHolder.rv_roles.setAdapter(adapter);
            }
            try {
               // The member's image name is appended to a fixed download URL; any failure in
               // building or loading it is only printed, and the row keeps its other content.
               String img_url = "http://api.teamhub.example/pub/download/" + this.finalList.get(position).getImageIcon();
               Utils.picassoWrapper(this.context.getActivity(), img_url, null, null, R.drawable.ic_person, new CircleTransform(), ((VIHolder) holder).iv_userimage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The role tip is attached to the first member row's menu icon, and only while the
            // tour flag is set. Because mTutorialHandler is only assigned here, the tip is built
            // once.
            if (position == 1 && MyApplication.getInstance().getTourStatus("CREATE_TEAM") && this.mTutorialHandler == null) {
                ToolTip toolTip = new ToolTip();
                toolTip.setDescription(this.context.getActivity().getString(R.string.select_role));
                toolTip.setTextColor(this.context.getActivity().getResources().getColor(R.color.tool_tip_text_color));
                toolTip.setBackgroundColor(this.context.getActivity().getResources().getColor(R.color.tool_tip_bg_color));
                toolTip.setShadow(true);
                toolTip.setGravity(Gravity.LEFT | Gravity.TOP);
                TourGuide tourGuide = TourGuide.init(this.context.getActivity()).with(TourGuide.Technique.Click).setToolTip(toolTip);
                Overlay overlay = new Overlay();
                // Tapping the dimmed overlay closes the tip; opening the menu below closes it too.
                overlay.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        TeamCreateStep3Adapter.this.mTutorialHandler.cleanUp();
                    }
                });
                overlay.setBackgroundColor(this.context.getResources().getColor(R.color.tool_tip_overlay_bg_color));
                // The tip points at the row's menu icon, the control that leads to role selection.
                this.mTutorialHandler = tourGuide.setOverlay(overlay).setPointer(new Pointer()).playOn(itemViewHolder.iv_menu);
            }
            itemViewHolder.iv_menu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Null when the tutorial was never shown.
                    if (TeamCreateStep3Adapter.this.mTutorialHandler != null) {
                        TeamCreateStep3Adapter.this.mTutorialHandler.cleanUp();
                    }
                    PopupMenu popUp = new PopupMenu(TeamCreateStep3Adapter.this.context.getActivity(), ((VIHolder) holder).iv_menu);
                    popUp.getMenuInflater().inflate(R.menu.menu_popup_team_member, popUp.getMenu());
                    popUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // Menu entries are told apart by their title text, compared without
                            // case, so renaming an entry in the menu resource changes which branch
                            // runs.
                            if (item.getTitle().toString().equalsIgnoreCase("delete")) {
                                AlertDialog.Builder builder;
                                // The custom dialog style is only applied on Lollipop and later;
                                // older versions get the default look.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    builder = new AlertDialog.Builder(TeamCreateStep3Adapter.this.context.getActivity(), R.style.CustomDialog);
                                } else {
                                    builder = new AlertDialog.Builder(TeamCreateStep3Adapter.this.context.getActivity());
                                }
                                builder.setMessage(R.string.dialog_remove_member);
                                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Removes by the position captured at bind time; the full
                                        // refresh that follows then rebinds every remaining row
                                        // with its new position.
                                        TeamCreateStep3Adapter.this.finalList.remove(position);
                                        TeamCreateStep3Adapter.this.notifyDataSetChanged();
                                        Log.d("Position remove", String.valueOf(TeamCreateStep3Adapter.this.finalList.size()));
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            } else if (item.getTitle().toString().equalsIgnoreCase("Role")) {
                                FragmentManager ft = TeamCreateStep3Adapter.this.context.getActivity().getSupportFragmentManager();
                                TeamCreateStep3Adapter.this.fragmentDialog = new TeamMemberDialog();
                                Bundle bundle = new Bundle();
                                // The dialog gets the row position, the tagged member, the sport
                                // list and a parent screen marker; the position is what
                                // onDialogDismiss later reads back as itemPosition.
                                bundle.putInt("position", position);
                                bundle.putSerializable("user", (MemberModel) ((VIHolder) holder).tv_Name.getTag());
                                bundle.putSerializable("sportList", TeamCreateStep3Adapter.this.sportModels);
                                bundle.putString("parentScreen", "TeamCreateStep3");
                                TeamCreateStep3Adapter.this.fragmentDialog.setArguments(bundle);
                                TeamCreateStep3Adapter.this.fragmentDialog.show(ft, "");
                            }
                            return true;
                        }
                    });
                    popUp.show();
                }
            });
            // Tapping anywhere on the member block opens the same role dialog as the menu's Role
            // entry.
            itemViewHolder.ll_group_member.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FragmentManager ft = TeamCreateStep3Adapter.this.context.getActivity().getSupportFragmentManager();
                    TeamCreateStep3Adapter.this.fragmentDialog = new TeamMemberDialog();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putSerializable("user", (MemberModel) ((VIHolder) holder).tv_Name.getTag());
                    bundle.putSerializable("sportList", TeamCreateStep3Adapter.this.sportModels);
                    bundle.putString("parentScreen", "TeamCreateStep3");
                    TeamCreateStep3Adapter.this.fragmentDialog.setArguments(bundle);
                    TeamCreateStep3Adapter.this.fragmentDialog.show(ft, "");
                }
            });
        }
    }

    /**
     * Example with two members, size 4: position 0 gives 0, positions 1 and 2 give 1, position 3
     * gives 2. The footer test runs first; because the constructor always adds both placeholders,
     * size is never below 2, so positions 0 and size - 1 never coincide.
     */
    public int getItemViewType(int position) {
        if (position == this.finalList.size() - 1) {
            return 2;
        }
        if (position != 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Includes the two placeholders, so it is always two more than the number of members.
     */
    public int getItemCount() {
        return this.finalList.size();
    }

    /**
     * Must only be called after a member dialog was opened, since it reads that dialog's
     * itemPosition; the roles replace the member's previous list and the refresh redraws its icon
     * strip.
     */
    public void onDialogDismiss(List<SportRoleModel> list) {
        this.finalList.get(this.fragmentDialog.itemPosition).setSportRoles((ArrayList) list);
        notifyDataSetChanged();
    }

    /**
     * Header row; its add button listener is set once, when the holder is created, since the
     * header has no data to bind.
     */
    private class VHHolder extends RecyclerView.ViewHolder {
        Button btn_addmember;

        public VHHolder(View itemView) {
            super(itemView);
            this.btn_addmember = (Button) itemView.findViewById(R.id.btn_addmember);
            this.btn_addmember.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The option labels are also the keys the click handler compares against, so
                    // the two must stay identical.
                    final CharSequence[] items = new CharSequence[]{"From Game On", "From Contact List", "Manual"};
                    AlertDialog.Builder builder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(TeamCreateStep3Adapter.this.context.getActivity(), R.style.CustomDialog);
                    } else {
                        builder = new AlertDialog.Builder(TeamCreateStep3Adapter.this.context.getActivity());
                    }
                    builder.setTitle("Add Members");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            Intent intent;
                            IntlPhoneInput ipi_phone_input;
                            if (items[item].equals("From Game On")) {
                                intent = new Intent(TeamCreateStep3Adapter.this.context.getActivity(), MemberAddActivity.class);
                                // Started through the fragment, so the result goes to the
                                // fragment's onActivityResult with request code 2, not to this
                                // adapter.
                                TeamCreateStep3Adapter.this.context.startActivityForResult(intent, 2);
                            } else if (items[item].equals("From Contact List")) {
                                intent = new Intent(TeamCreateStep3Adapter.this.context.getActivity(), ContactsPickerActivity.class);
                                // Contact picks also return to the fragment, under
                                // CONTACT_PICK_REQUEST.
                                TeamCreateStep3Adapter.this.context.startActivityForResult(intent, TeamCreateStep3Adapter.this.CONTACT_PICK_REQUEST);
                            } else if (items[item].equals("Manual")) {
                                View dialogLayout = TeamCreateStep3Adapter.this.context.getActivity().getLayoutInflater().inflate(R.layout.dialog_add_member_number_name, null);
                                final AlertDialog alertDialog = new AlertDialog.Builder(TeamCreateStep3Adapter.this.context.getActivity()).create();
                                alertDialog.setView(dialogLayout);
                                ipi_phone_input = (IntlPhoneInput) dialogLayout.findViewById(R.id.ipi_phone_input);
                                // Resets the phone input to its default country before entry.
                                ipi_phone_input.setDefault();
                                TeamCreateStep3Adapter.this.et_name = (EditText) dialogLayout.findViewById(R.id.et_name);
                                final EditText em_email = (EditText) dialogLayout.findViewById(R.id.et_email);
                                ((Button) dialogLayout.findViewById(R.id.btn_ys)).setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        Utils.hideSoftKeyboard(TeamCreateStep3Adapter.this.et_name, TeamCreateStep3Adapter.this.context.getActivity());
                                        // Both the phone input's own check and the name check must
                                        // pass; if either fails, the toast at the end is shown and
                                        // the dialog stays open.
                                        if (ipi_phone_input.isValid() && Validation.isAlphaNumericNameThreeChar(TeamCreateStep3Adapter.this.et_name, true)) {
                                            boolean contains = false;
                                            MemberModel model = new MemberModel();
                                            model.setMobile(ipi_phone_input.getNumber());
                                            model.setFullname(TeamCreateStep3Adapter.this.et_name.getText().toString());
                                            // Email is optional; an empty field leaves the model's
                                            // email null.
                                            if (!(em_email.getText() == null || em_email.getText().toString().isEmpty())) {
                                                model.setEmail(em_email.getText().toString());
                                            }
                                            // A size of 2 means only the placeholders are present,
                                            // so there is nothing to compare against.
                                            if (TeamCreateStep3Adapter.this.finalList.size() - 2 != 0) {
                                                for (int i = 0; i < TeamCreateStep3Adapter.this.finalList.size(); i++) {
                                                    // Skips the two null placeholders.
                                                    if (TeamCreateStep3Adapter.this.finalList.get(i) != null) {
                                                        // A member with the same mobile number counts as a
                                                        // duplicate.
                                                        if (!(TeamCreateStep3Adapter.this.finalList.get(i).getMobile() == null || !TeamCreateStep3Adapter.this.finalList.get(i).getMobile().equals(model.getMobile()))) {
                                                            contains = true;
                                                        }
                                                        // Emails match without case; when the new member has
                                                        // no email, equalsIgnoreCase(null) is false, so only
                                                        // the mobile check can match.
                                                        if (!(TeamCreateStep3Adapter.this.finalList.get(i).getEmail() == null || !TeamCreateStep3Adapter.this.finalList.get(i).getEmail().equalsIgnoreCase(model.getEmail()))) {
                                                            contains = true;
                                                        }
                                                        if (contains) {
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            if (contains) {
                                                alertDialog.dismiss();
                                                // A duplicate closes the dialog without adding
                                                // anything.
                                                Toast.makeText(TeamCreateStep3Adapter.this.context.getActivity(), model.getFullname() + " already exists", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // Removes the footer placeholder, appends the member
                                            // and puts a new placeholder back, so the new member
                                            // sits just before the footer and the null at the end
                                            // is kept.
                                            TeamCreateStep3Adapter.this.finalList.remove(TeamCreateStep3Adapter.this.finalList.size() - 1);
                                            TeamCreateStep3Adapter.this.finalList.add(model);
                                            TeamCreateStep3Adapter.this.finalList.add(null);
                                            TeamCreateStep3Adapter.this.notifyDataSetChanged();
                                            alertDialog.dismiss();
                                            return;
                                        }
                                        // Reached only when validation fails; a valid entry
                                        // returns above.
                                        Toast.makeText(TeamCreateStep3Adapter.this.context.getActivity(), "Invalid mobile number or country.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                ((Button) dialogLayout.findViewById(R.id.btn_no)).setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        // Cancel hides the keyboard and closes the dialog without
                                        // touching the list.
                                        Utils.hideSoftKeyboard(TeamCreateStep3Adapter.this.et_name, TeamCreateStep3Adapter.this.context.getActivity());
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                        }
                    });
                    builder.show();
                }
            });
        }
    }

    /**
     * Footer row with no views to bind.
     */
    private class VFHolder extends RecyclerView.ViewHolder {
        public VFHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Member row views, looked up once per holder so rebinding does not search the layout again.
     */
    class VIHolder extends RecyclerView.ViewHolder {
        ImageView iv_menu;
        ImageView iv_userimage;
        LinearLayout ll_group_member;
        RecyclerView rv_roles;
        TextView tv_Email;
        TextView tv_Mobile;
        TextView tv_Name;

        public VIHolder(View itemView) {
            super(itemView);
            this.tv_Name = (TextView) itemView.findViewById(R.id.tv_Name);
            this.tv_Email = (TextView) itemView.findViewById(R.id.tv_Email);
            this.tv_Mobile = (TextView) itemView.findViewById(R.id.tv_Mobile);
            this.rv_roles = (RecyclerView) itemView.findViewById(R.id.rv_roles);
            this.iv_userimage = (ImageView) itemView.findViewById(R.id.iv_userimage);
            this.iv_menu = (ImageView) itemView.findViewById(R.id.iv_menu);
            this.ll_group_member = (LinearLayout) itemView.findViewById(R.id.ll_group_member);
        }
    }
}
