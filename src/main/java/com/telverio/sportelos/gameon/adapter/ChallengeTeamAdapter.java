/*
 * Shows the members of one team in a one-to-one challenge as a list of rows, and lets the user add
 * new members to that team. A null entry in the member list becomes a header row with an add
 * button, and every other entry becomes a member card. The constructor finds this team's playing
 * info in the challenge, records the ids of its playing members and sorts the members by name.
 * Binding uses that info to label each card as playing, keeper or captain. The header button
 * either starts a picker through the host activity's fragments or posts a manually entered member
 * to the server and inserts the result into the list.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.activity.MemberAddActivity;
import com.telverio.sportelos.gameon.activity.ProfileInfoActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.sport.SportRoleModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.sms.ContactsPickerActivity;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;
import com.telverio.sportelos.gameon.util.Validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChallengeTeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Null entries are header rows. Manual adds insert at index size() - 1, so a new member goes
	 * just before the last entry.
	 */
	public List<InvitedMemberModel> memberModels;
	Activity activity;
	/**
	 * Reassigned each time the manual dialog opens, so the confirm button reads the name field of
	 * the most recently inflated dialog.
	 */
	private EditText et_name;
	private final TeamsModel teamsModel;
	/**
	 * Maps each index in the playing list to that member's user id. Binding uses only the values,
	 * to test whether a user is playing.
	 */
	private Map<Integer, String> playingListMap = new HashMap<>();
	/**
	 * Holds at most one entry: the playing info of whichever challenge team has this team's id. It
	 * stays empty if neither team matches.
	 */
	List<PlayingTeamModel> playingTeamModels;
	Challenge1to1Model challenge1to1Model;

	public ChallengeTeamAdapter(
			List<InvitedMemberModel> memberModels,
			TeamsModel teamsModel,
			Activity activity,
			Challenge1to1Model challenge1to1Model) {
		this.memberModels = memberModels;
		this.activity = activity;
		this.teamsModel = teamsModel;
		this.challenge1to1Model = challenge1to1Model;
		playingTeamModels = new ArrayList<>();
		// The first team is checked before the second, so if both ids match, the first team's info
		// is used.
		if (teamsModel.get_id().equals(challenge1to1Model.getFirstTeam().get_id())) {
			playingTeamModels.add(challenge1to1Model.getFirstTeamInfo());
		} else if (teamsModel.get_id().equals(challenge1to1Model.getSecondTeam().get_id())) {
			playingTeamModels.add(challenge1to1Model.getSecondTeamInfo());
		}
		// Runs only when a team matched. For example, a playing list of three members gives keys
		// 0, 1 and 2, each mapped to that member's user id.
		if (playingTeamModels != null && playingTeamModels.size() > 0) {
			List playingMemberModels = new ArrayList<>();
			playingMemberModels.addAll(playingTeamModels.get(0).getPlayingList());
			for (int i = 0; i < playingMemberModels.size(); i++) {
				playingListMap.put(i, ((InvitedMemberModel) playingMemberModels.get(i)).getUserid().get_id());
			}
		}
		// Sorts the caller's list in place. Names are compared after lowercasing, so "alice" comes
		// before "Bob". Any pair where either side lacks a user or a full name returns 1.
		Collections.sort(memberModels, new Comparator<InvitedMemberModel>() {
			@Override
			public int compare(InvitedMemberModel o1, InvitedMemberModel o2) {
				if (o1 != null && o2 != null && o1.getUserid() != null && o2.getUserid() != null && o1.getUserid().getFullname() != null && o2.getUserid().getFullname() != null) {
					return o1.getUserid().getFullname().toLowerCase().compareTo(o2.getUserid().getFullname().toLowerCase());
				} else
					return 1;
			}
		});
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view;
		// Type 0 is a member card and type 1 is a header, as returned by getItemViewType. Its
		// error value -1 ends up in the exception below.
		if (viewType == 0) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_challenge_team_members, parent, false);
			return new VIHolder(view);
		} else if (viewType == 1) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_header, parent, false);
			return new VHHolder(view);
		} else {
			throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
		}
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
		// Any exception during binding is only printed, so the row keeps whatever views were
		// already set.
		try {
			if (holder instanceof VIHolder) {
				// Header rows need no binding because their button listener is attached in the
				// VHHolder constructor.
				if (memberModels.get(position) != null && memberModels.get(position).getUserid() != null) {
					((VIHolder) holder).tv_Name.setText(memberModels.get(position).getUserid().getFullname());
					((VIHolder) holder).card_view.setTag(memberModels.get(position).getUserid().get_id());
					// Image errors are caught here so that the name, roles and labels still bind.
					try {
						String url_item_img = "http://media.example/pub/download/" + memberModels.get(position).getUserid().getImageIcon();
						Utils.picassoWrapper(activity, url_item_img, null, null, R.drawable.ic_person, new CircleTransform(), ((VIHolder) holder).civ_dp);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Collects one icon name per sport role and shows them in a horizontal list. A
					// new adapter and layout manager are created on every bind.
					if (memberModels.get(position).getSportRoles() != null) {
						List<SportRoleModel> roles = memberModels.get(position).getSportRoles();
						List<String> strings = new ArrayList<>();
						for (SportRoleModel role : roles) {
							strings.add(role.getImageIcon());
						}
						CircleImageAdapter circleImageAdapter = new CircleImageAdapter(activity, strings);
						LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
						((VIHolder) holder).rv_roles.setLayoutManager(layoutManager);
						((VIHolder) holder).rv_roles.setAdapter(circleImageAdapter);
					}
					((VIHolder) holder).rl_jersey.setVisibility(View.GONE);
					((VIHolder) holder).tv_playing_role.setVisibility(View.GONE);
					List<String> playingList = new ArrayList<>(playingListMap.values());
					if (playingList != null && playingList.size() > 0) {
						// Later checks overwrite earlier labels, so the order of precedence is
						// "Playing", then the keeper label, then the captain label.
						if (playingList.contains(memberModels.get(position).getUserid().get_id())) {
							((VIHolder) holder).tv_playing_role.setVisibility(View.VISIBLE);
							((VIHolder) holder).tv_playing_role.setText("Playing");
						}
						// The keeper label needs the keeper to be in the playing list and this row
						// to be the keeper. Sport names are compared case-insensitively. For a
						// sport other than football, hockey or cricket, the row keeps "Playing".
						if (playingTeamModels.get(0).getKeeper() != null && playingList.contains(playingTeamModels.get(0).getKeeper().get_id()) && memberModels.get(position).getUserid().get_id().equals(playingTeamModels.get(0).getKeeper().get_id())) {
							if (challenge1to1Model.getSportId().getName().toUpperCase().equalsIgnoreCase("FOOTBALL") || challenge1to1Model.getSportId().getName().toUpperCase().equalsIgnoreCase("HOCKEY")) {
								((VIHolder) holder).tv_playing_role.setVisibility(View.VISIBLE);
								((VIHolder) holder).tv_playing_role.setText("Goal Keeper");
							} else if (challenge1to1Model.getSportId().getName().toUpperCase().equalsIgnoreCase("CRICKET")) {
								((VIHolder) holder).tv_playing_role.setVisibility(View.VISIBLE);
								((VIHolder) holder).tv_playing_role.setText("Wicket Keeper");
							}
						}
					}
					// Unlike the keeper label, the captain label does not require the captain to
					// be in the playing list. For example, in cricket a captain who is also the
					// keeper shows "C/Wk". In another sport not handled here, such a captain keeps
					// the earlier label.
					if (playingTeamModels != null && playingTeamModels.size() > 0 && playingTeamModels.get(0).getCaptain() != null && memberModels.get(position).getUserid().get_id().equals(playingTeamModels.get(0).getCaptain().get_id())) {
						if (playingTeamModels.get(0).getKeeper() != null && playingTeamModels.get(0).getCaptain().get_id().equals(playingTeamModels.get(0).getKeeper().get_id())) {
							if (challenge1to1Model.getSportId().getName().toUpperCase().equalsIgnoreCase("CRICKET")) {
								((VIHolder) holder).tv_playing_role.setVisibility(View.VISIBLE);
								((VIHolder) holder).tv_playing_role.setText("C/Wk");
							} else if (challenge1to1Model.getSportId().getName().toUpperCase().equalsIgnoreCase("FOOTBALL") || challenge1to1Model.getSportId().getName().toUpperCase().equalsIgnoreCase("HOCKEY")) {
								((VIHolder) holder).tv_playing_role.setVisibility(View.VISIBLE);
								((VIHolder) holder).tv_playing_role.setText("C/Goal Keeper");
							}
						} else {
							((VIHolder) holder).tv_playing_role.setVisibility(View.VISIBLE);
							((VIHolder) holder).tv_playing_role.setText("Captain");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemViewType(int position) {
		try {
			// A null entry is a header. An index outside the list is caught and gives -1, which
			// onCreateViewHolder rejects by throwing.
			Object object = memberModels.get(position);
			if (object == null) {
				return 1;
			} else {
				return 0;
			}
		} catch (Exception e) {
			Log.e("getItemViewType", "" + ChallengeTeamAdapter.class.getName());
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public int getItemCount() {
		// The count includes the header entries.
		return memberModels.size();
	}


	/**
	 * Member card. Its contact checkbox is always hidden, and tapping the card opens the member's
	 * profile.
	 */
	private class VIHolder extends RecyclerView.ViewHolder {
		ImageView civ_dp;
		TextView tv_Name;
		RecyclerView rv_roles;
		CheckBox chk_contact;
		RelativeLayout rl_jersey;
		CardView card_view;
		TextView tv_playing_role;

		public VIHolder(View itemView) {
			super(itemView);
			civ_dp = itemView.findViewById(R.id.civ_dp);
			tv_Name = itemView.findViewById(R.id.tv_Name);
			rv_roles = itemView.findViewById(R.id.rv_roles);
			chk_contact = itemView.findViewById(R.id.chk_contact);
			chk_contact.setVisibility(View.GONE);
			rl_jersey = itemView.findViewById(R.id.rl_jersey);
			card_view = itemView.findViewById(R.id.card_view);
			tv_playing_role = itemView.findViewById(R.id.tv_playing_role);
			card_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The tag is set to the member's user id in onBindViewHolder; a row whose
					// member has no id yet has no tag and does not open a profile.
					if (card_view.getTag() == null) {
						return;
					}
					Intent intent = new Intent(activity, ProfileInfoActivity.class);
					intent.putExtra("userId", card_view.getTag().toString());
					// The avatar is passed as a shared element under this transition name, so the
					// profile screen animates from it.
					ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, civ_dp, "mTeamAnimation");
					ContextCompat.startActivity(activity, intent, options.toBundle());
				}
			});
		}
	}

	/**
	 * Header row whose button offers three ways to add members to this team.
	 */
	private class VHHolder extends RecyclerView.ViewHolder {
		Button btn_add_trnmnt_team;

		public VHHolder(View itemView) {
			super(itemView);
			btn_add_trnmnt_team = itemView.findViewById(R.id.btn_add_trnmnt_team);
			btn_add_trnmnt_team.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The click handler below picks a branch by comparing these labels, so the
					// labels and the comparisons must stay identical.
					final CharSequence[] items = new CharSequence[]{"From Game On", "From Contact List", "Manual"};
					AlertDialog.Builder builder;
					// The custom dialog style is applied only on Lollipop and later.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						builder = new AlertDialog.Builder(activity, R.style.CustomDialog);
					} else {
						builder = new AlertDialog.Builder(activity);
					}
					builder.setTitle("Add Members");
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (items[which].equals("From Game On")) {
								Intent intent = new Intent(activity, MemberAddActivity.class);
								// The host activity must be ChallengeMatchInfoActivity. The first
								// fragment handles the first team and the second fragment the
								// other team, and the chosen fragment receives the result under
								// request code 2.
								if (((ChallengeMatchInfoActivity) activity).challenge1to1Model.getFirstTeam().get_id().equalsIgnoreCase(teamsModel.get_id())) {
									((ChallengeMatchInfoActivity) activity).challengeMatchTeamFragment1.startActivityForResult(intent, 2);
								} else {
									((ChallengeMatchInfoActivity) activity).challengeMatchTeamFragment2.startActivityForResult(intent, 2);
								}
							} else if (items[which].equals("From Contact List")) {
								Intent intent = new Intent(activity, ContactsPickerActivity.class);
								// Same routing by team, but with request code CONTACT_PICK_REQUEST
								// (1000) so the fragment can tell a contact pick from a member
								// pick.
								if (((ChallengeMatchInfoActivity) activity).challenge1to1Model.getFirstTeam().get_id().equalsIgnoreCase(teamsModel.get_id())) {
									((ChallengeMatchInfoActivity) activity).challengeMatchTeamFragment1.startActivityForResult(intent, CONTACT_PICK_REQUEST);
								} else {
									((ChallengeMatchInfoActivity) activity).challengeMatchTeamFragment2.startActivityForResult(intent, CONTACT_PICK_REQUEST);
								}
							} else if (items[which].equals("Manual")) {
								// Manual entry opens a second dialog with a phone input and a name
								// field. Its confirm and cancel buttons are wired below before it
								// is shown.
								LayoutInflater li = activity.getLayoutInflater();
								View dialogView = li.inflate(R.layout.dialog_add_member_number_name, null);
								final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
								alertDialog.setView(dialogView);
								final IntlPhoneInput ipi_phone_input = dialogView.findViewById(R.id.ipi_phone_input);
								ipi_phone_input.setDefault();
								et_name = dialogView.findViewById(R.id.et_name);
								Button btn_yes = dialogView.findViewById(R.id.btn_ys);
								btn_yes.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Both the phone number and the name check must pass. If
										// either fails, the dialog stays open with a toast.
										if (ipi_phone_input.isValid() && Validation.isAlphaNumericNameThreeChar(et_name, true)) {
											final MemberModel userModel = new MemberModel();
											userModel.setMobile(ipi_phone_input.getNumber());
											userModel.setFullname(et_name.getText().toString());
											boolean mobileExists = false;
											// Looks for a duplicate by exact string equality of
											// the mobile number, skipping null entries. The same
											// number stored in another format is not treated as a
											// duplicate.
											for (int i = 0; i < teamsModel.getInvUserList().size(); i++) {
												if (teamsModel.getInvUserList().get(i) == null) {
													continue;
												}
												if (teamsModel.getInvUserList().get(i).getUserid().getMobile() != null && teamsModel.getInvUserList().get(i).getUserid().getMobile().equals(userModel.getMobile())) {
													mobileExists = true;
													break;
												}
											}
											if (!mobileExists) {
												final InvitedMemberModel invitedMemberModel = new InvitedMemberModel();
												invitedMemberModel.setUserid(userModel);
												invitedMemberModel.setInvStatus("WAITING");
												// The request body carries the team id and a
												// one-element invUserList with add true, admin
												// false, the name and the mobile. fromUserId is
												// added below.
												HashMap<String, Object> params = new HashMap<>();
												params.put("_id", teamsModel.get_id());
												HashMap<String, Object> userMap = new HashMap<>();
												List userMapList = new ArrayList();
												userMap.put("add", true);
												userMap.put("admin", false);
												userMap.put("fullname", et_name.getText().toString());
												userMap.put("mobile", ipi_phone_input.getNumber());
												userMapList.add(userMap);
												params.put("invUserList", userMapList);
												// The user id and token come from the SP_GAMEON
												// preferences. A missing value becomes an empty
												// string, and the token is sent after "BEARER ".
												SharedPreferences sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
												params.put("fromUserId", sharedPreferences.getString("USER_ID", ""));
												String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
												// The status is compared case-insensitively. A
												// SCHEDULED match updates the team's invite list.
												// Any other status adds the member to this match's
												// playing list.
												if (challenge1to1Model.getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("SCHEDULED")) {
													Call<ResponseData<Object>> call = RestApi.teamApi.updateInvitedUser(auth, params);
													call.enqueue(new Callback<ResponseData<Object>>() {
														@Override
														public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
															Log.d("TEAM_INFO", response.message());
															if (response.body() == null || response.body().getData() == null) {
																return;
															}
															// Expects data shaped as a map whose invUserList
															// holds maps. The userid map of the first entry
															// supplies the _id, which becomes the new member's
															// id and so its card tag.
															HashMap<String, Object> hashMap = (HashMap<String, Object>) response.body().getData();
															ArrayList arrayList = (ArrayList) hashMap.get("invUserList");
															HashMap<String, Object> inviteduser = (HashMap<String, Object>) arrayList.get(0);
															// the new member goes in before the trailing header item
															if (((ChallengeMatchInfoActivity) activity).challenge1to1Model.getFirstTeam().get_id().equalsIgnoreCase(teamsModel.get_id())) {
																invitedMemberModel.getUserid().set_id(((HashMap<String, Object>) inviteduser.get("userid")).get("_id").toString());
																// The insert goes into this adapter's list, and the
																// refresh goes to the adapter of the fragment that
																// shows the same team.
																memberModels.add(memberModels.size() - 1, invitedMemberModel);
																((ChallengeMatchInfoActivity) activity).challengeMatchTeamFragment1.mAdapter.notifyDataSetChanged();
															} else {
																invitedMemberModel.getUserid().set_id(((HashMap<String, Object>) inviteduser.get("userid")).get("_id").toString());
																memberModels.add(memberModels.size() - 1, invitedMemberModel);
																((ChallengeMatchInfoActivity) activity).challengeMatchTeamFragment2.mAdapter.notifyDataSetChanged();
															}
															// The dialog closes only after a response with data.
															// An empty body returns early and leaves it open.
															alertDialog.dismiss();
														}

														@Override
														public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
															Log.e("TEAM_INFO", "Team Add Invite Info API Error. ");
															Toast.makeText(activity, "Team Add Invite Info API Error. ", Toast.LENGTH_SHORT).show();
														}
													});
												} else {
													// On this path no id is read back, so the new
													// member's card has no tag and opens no profile.
													params.put("matchId", challenge1to1Model.get_id());
													params.put("teamId", teamsModel.get_id());
													Call<ResponseData<Object>> responseDataCall = RestApi.teamApi.addMemberInPlayingList(auth, params);
													responseDataCall.enqueue(new Callback<ResponseData<Object>>() {
														@Override
														public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
															Log.d("TEAM_INFO", response.message());
															if (response.body() != null && response.body().getData() != null) {
																if (((ChallengeMatchInfoActivity) activity).challenge1to1Model.getFirstTeam().get_id().equalsIgnoreCase(teamsModel.get_id())) {
																	memberModels.add(memberModels.size() - 1, invitedMemberModel);
																	((ChallengeMatchInfoActivity) activity).challengeMatchTeamFragment1.mAdapter.notifyDataSetChanged();
																} else {
																	memberModels.add(memberModels.size() - 1, invitedMemberModel);
																	((ChallengeMatchInfoActivity) activity).challengeMatchTeamFragment2.mAdapter.notifyDataSetChanged();
																}
																alertDialog.dismiss();
															}
														}

														@Override
														public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
															// Failure is only logged. No toast is shown and the
															// dialog stays open.
															Log.e("MBL : ", "Failure:" + t.getMessage());
														}
													});
												}
											} else {
												// A duplicate closes the dialog without any server
												// call.
												alertDialog.dismiss();
												Toast.makeText(activity, "member already exists", Toast.LENGTH_SHORT).show();
											}
										} else {
											Toast.makeText(activity, "Invalid mobile number or country.", Toast.LENGTH_SHORT).show();
										}
									}
								});
								Button btn_no = dialogView.findViewById(R.id.btn_no);
								btn_no.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
									}
								});
								// Shown only after both buttons are wired.
								alertDialog.show();
							}
						}
					});
					builder.show();
				}
			});
		}
	}

	//REQUEST FOR CONTACT PICK
	private int CONTACT_PICK_REQUEST = 1000;
}
