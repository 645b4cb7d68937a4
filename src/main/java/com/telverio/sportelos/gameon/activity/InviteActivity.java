/*
 * Lets the user invite people to the app by SMS or through an app-invite dialog. The contacts
 * button starts ContactsPickerActivity with request code 1000, and onActivityResult turns the
 * returned contacts into a semicolon-joined number string plus a list of name tags, then shows
 * both in a confirmation dialog. Confirming sends the shared smsText to each number, then posts
 * the numbers to one of two server endpoints, chosen by the "isRegistered" flag in the "SP_GAMEON"
 * preferences. The smsText field is set in onCreate and is read both for the dialog text and for
 * every message sent.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.hkm.soltag.TagContainerLayout;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.dialog.SmsConfirmationDialog;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.sms.Contact;
import com.telverio.sportelos.gameon.sms.ContactsPickerActivity;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteActivity extends AppCompatActivity {
    private FloatingActionButton fab_fb;
    private ImageView iv_close;
    private SharedPreferences sharedPreferences;
    Button btn_contactnumber;

    String smsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        // Portrait is forced only below API 26 (O); on O and later this call is skipped.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Built once per creation; the dialog preview and every outgoing SMS use this same string,
        // so changing it here changes both.
        smsText = "Check out "+getResources().getString(R.string.app_name)+" for your smartphone. Download app today to be a part of my team.";

        btn_contactnumber = findViewById(R.id.btn_contactnumber);
        btn_contactnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(InviteActivity.this, ContactsPickerActivity.class);
                // Request code 1000 must match the check in onActivityResult, or the picked
                // contacts are ignored.
                startActivityForResult(intent, 1000);
            }
        });

        fab_fb = findViewById(R.id.fab_fb);
        fab_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When canShow() is false the tap does nothing and the user gets no feedback.
                if (AppInviteDialog.canShow()) {
                    AppInviteContent.Builder builder = new AppInviteContent.Builder();
                    builder.setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID");
                    builder.setPreviewImageUrl("http://vendor.example/images/logo1is1.png");
                    AppInviteContent content = builder.build();
                    AppInviteDialog.show(InviteActivity.this, content);
                }
            }
        });

        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the picker is handled; a cancelled pick or any other request code
        // leaves the screen unchanged, and data is expected to be non-null here.
        if (requestCode == 1000 && resultCode == RESULT_OK) {

            // The "SelectedContacts" extra is a JSON array string deserialized into Contact
            // objects, and the result is cast straight to ArrayList.
            ArrayList<Contact> contacts = (ArrayList<Contact>) JsonUtil.jsonArrayToListObject(data.getStringExtra("SelectedContacts"),
                    Contact.class);
            String rec_numbers = "";
            List<String> tags = new ArrayList<>();


            // Null entries and contacts with a null or empty number are skipped; each kept number
            // gets a trailing ";" and its name becomes a tag, e.g. A "555 1234" and B with an
            // empty number give "555 1234;" and tags [A].
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i) != null) {

                    if (contacts.get(i).getContactNumber() != null && contacts.get(i).getContactNumber().length() > 0) {
                        rec_numbers += contacts.get(i).getContactNumber() + ";";
                        tags.add(contacts.get(i).getContactName());
                    }
                }
            }

            // The loop reassigns rec_numbers, so this effectively final copy is what the send
            // button's anonymous listener can capture.
            String finalRec_numbers = rec_numbers;

            final SmsConfirmationDialog smsConfirmationDialog = new SmsConfirmationDialog(this);
            // The layout must be set before the findViewById lookups below, which search the
            // dialog's own views.
            smsConfirmationDialog.setContentView(R.layout.dialog_sms_contact);

            TagContainerLayout tagContainerLayout = smsConfirmationDialog.findViewById(R.id.tcl_phone_tags);
            tagContainerLayout.setTags(tags);

            TextView textView = smsConfirmationDialog.findViewById(R.id.tv_msg);
            textView.setText(smsText);

            Button btn_send_sms = smsConfirmationDialog.findViewById(R.id.btn_send_sms);
            btn_send_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        SmsManager smgr;
                        smgr = SmsManager.getDefault();
                        // String.split drops trailing empty strings, so the final ";" adds no
                        // empty entry; the blank check below also skips pieces that are only
                        // spaces.
                        String[] rec_numbers = finalRec_numbers.split(";");

                        JSONArray invites = new JSONArray();

                        for (String rec_number : rec_numbers) {
                            if (rec_number.trim().length() > 0) {
                                // Only spaces are removed, e.g. "555 1234" becomes "5551234";
                                // dashes or other characters stay, and the same stripped number is
                                // both texted and reported to the server.
                                String trim_number = rec_number.replaceAll(" ", "");
                                // No sent or delivery intents are passed, so the code never learns
                                // whether a message arrived; success is assumed once the call
                                // returns.
                                smgr.sendTextMessage(trim_number, null, smsText, null, null);

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("mobile", trim_number);
                                invites.put(jsonObject);
                            }
                        }

                        // Shown once after every number has been handed to SmsManager, before the
                        // server report is even built.
                        Toast.makeText(getApplicationContext(), "Invite Sent.",
                                Toast.LENGTH_SHORT).show();


                        // USER_ID may be absent, in which case fromUserId is put as null.
                        sharedPreferences = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
                        JSONObject json = new JSONObject();
                        json.put("fromUserId", sharedPreferences.getString("USER_ID", null));
                        json.put("toUsers", invites);

                        // The flag defaults to false, so a missing "isRegistered" counts as a
                        // guest. The JSON body is converted to a HashMap through a string round
                        // trip for either endpoint call.
                        Boolean isGuest = !sharedPreferences.getBoolean("isRegistered", false);

                        // Guests and registered users report invites to different endpoints
                        Call<ResponseData<Object>> call = isGuest ? RestApi.userApi.inviteUsersByGuest((HashMap<String, Object>) JsonUtil.jsonToObject(json.toString(), HashMap.class))
                                : RestApi.userApi.inviteUsersByRegistered((HashMap<String, Object>) JsonUtil.jsonToObject(json.toString(), HashMap.class));

                        // Runs asynchronously; the response is only logged and nothing on screen
                        // depends on it, so the dialog closes without waiting.
                        call.enqueue(new Callback<ResponseData<Object>>() {
                            @Override
                            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                Log.d("MBL : ", response.message());
                                if (response.body() != null) {
                                    HashMap<String, Object> data = (HashMap<String, Object>) response.body().getData();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                // A failed report is only logged; the user has already been told
                                // the invite was sent.
                                Log.e("MBL : ", "onFailure: " + t.getMessage());
                            }
                        });
                    } catch (Exception ex) {
                        // Any exception from sending or JSON building lands here; messages already
                        // sent before it stay sent and the server report is skipped.
                        Toast.makeText(getApplicationContext(), "Sending SMS failed.",
                                Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }

                    // Runs on both the success and the exception path, so the dialog always closes
                    // after a send attempt.
                    smsConfirmationDialog.dismiss();
                }
            });

            Button btn_cancel = smsConfirmationDialog.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    smsConfirmationDialog.dismiss();
                }
            });

            smsConfirmationDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any Picasso requests tagged with this activity so none finish after it is gone.
        Picasso.with(this).cancelTag(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle discards everything super saved, so views and fragments start fresh
        // if the activity is recreated.
        outState.clear();
    }
}
