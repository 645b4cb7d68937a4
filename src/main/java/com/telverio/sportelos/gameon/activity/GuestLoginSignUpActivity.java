/*
 * Sign-in screen offering Facebook and Google login, plus links to the email signup and login
 * screens. Both social flows build a MemberModel and pass it to socialLoginRegister, which posts
 * the social identity and the Firebase messaging token to the login endpoint. A reply with data
 * means a known account: the user id, image id and auth token go into SP_GAMEON and the user moves
 * on to SportsPreferenceActivity. A reply without data hands the profile to SocialRegisterActivity
 * for registration. onActivityResult sends request code 9001 to the Google handler and every other
 * result to the Facebook callbackManager, which initFbButton must create during onCreate before
 * any result can arrive.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.login_register.LoginSignInActivity;
import com.telverio.sportelos.gameon.activity.login_register.RegistrationProcessActivity;
import com.telverio.sportelos.gameon.activity.login_register.SocialRegisterActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GuestLoginSignUpActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in initFbButton; it receives every activity result that is not 9001 and forwards it
     * to the registered Facebook callback.
     */
    private CallbackManager callbackManager;
    /**
     * Auto-managed, so connecting and disconnecting follow this activity's lifecycle.
     */
    private GoogleApiClient mGoogleApiClient;
    private ProgressDialog progDia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_login_signup);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection ResourceType
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The Facebook setup runs first so callbackManager exists before onActivityResult can use
        // it.
        initFbButton();
        initGpButton();
    }

    private void initGpButton() {
        GoogleSignInOptions mGoogleSignInOptions;

        // DEFAULT_SIGN_IN plus requestEmail is what fills acct.getEmail() in handleSignInResult.
        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
         gsoBuilder.requestEmail();

        mGoogleSignInOptions = gsoBuilder.build();

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        // A Google connection failure only shows a toast; the screen stays usable for the other
        // options.
        builder.enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                Toast.makeText(GuestLoginSignUpActivity.this, "Login attempt failed, " + connectionResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        builder.addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOptions);
        mGoogleApiClient = builder.build();

        SignInButton signInButtonGoogle = (SignInButton) findViewById(R.id.gp_sign_in_button);
        signInButtonGoogle.setSize(SignInButton.SIZE_STANDARD);
        // The button shows the same scopes the client requests.
        signInButtonGoogle.setScopes(mGoogleSignInOptions.getScopeArray());
        signInButtonGoogle.setOnClickListener(this);

    }

    /**
     * Requests only the "email" read permission. The result returns through onActivityResult to
     * callbackManager and then to the callback registered in initFbButton.
     */
    public void onLoginFB(View view) {
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9001 matches the request code used when onClick starts the Google sign-in intent.
        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A failed or cancelled Google sign-in is ignored with no message shown.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            MemberModel memberPojo = new MemberModel();
            memberPojo.setEmail(acct.getEmail());
            memberPojo.setFullname(acct.getDisplayName());
            memberPojo.setSocial("GOOGLE");
            memberPojo.setSocialId(acct.getId());
            // Stays empty when the Google account has no photo.
            String imageUrl = "";
            if (acct.getPhotoUrl() != null)
                imageUrl = acct.getPhotoUrl().toString();

            socialLoginRegister(memberPojo, imageUrl);
        }
    }



    /**
     * Logs out any existing Facebook session so each visit starts a fresh login.
     */
    private void cleanUpFBLogin() {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    private void initFbButton() {
        cleanUpFBLogin();

        // The SDK is initialised before the CallbackManager is created and the LoginManager
        // callback is registered.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // After Facebook login succeeds, a Graph "me" request fetches the profile fields
                // listed below; its callback builds the MemberModel.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(final JSONObject jsonObject, GraphResponse graphResponse) {
                        try {

                            MemberModel memberPojo = new MemberModel();
                            // A Facebook account may have no email, in which case null is sent.
                            memberPojo.setEmail(jsonObject.optString("email", null));
                            // get throws a JSONException when "name" or "id" is missing; the catch
                            // below turns that into a "Login attempt failed" toast.
                            memberPojo.setFullname(jsonObject.get("name").toString());
                            memberPojo.setSocial("FACEBOOK");
                            memberPojo.setSocialId(jsonObject.get("id").toString());
                            String imageUrl = "";
                            // The picture URL is nested as picture.data.url. Either object may be
                            // missing, in which case the image URL stays empty.
                            JSONObject picture = jsonObject.optJSONObject("picture");
                            JSONObject pictureData = picture != null ? picture.optJSONObject("data") : null;
                            if (pictureData != null)
                                imageUrl = pictureData.optString("url");
                            socialLoginRegister(memberPojo, imageUrl);

                            Log.d("FB GraphJSON :", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(GuestLoginSignUpActivity.this, "Login attempt failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,picture,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Toast.makeText(GuestLoginSignUpActivity.this, "Login attempt canceled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(GuestLoginSignUpActivity.this, "Login attempt failed, " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the social identity to the login endpoint while a spinner is shown, and decides from
     * the reply whether the account exists. memberModel and imageUrl are used again only when the
     * account is unknown and registration must continue.
     */
    private void socialLoginRegister(MemberModel memberModel, String imageUrl) {

        progDia = new ProgressDialog(GuestLoginSignUpActivity.this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(GuestLoginSignUpActivity.this));
        progDia.setCancelable(true);
        HashMap<String, Object> userWrapper = new HashMap<>();
        userWrapper.put("social", memberModel.getSocial());
        userWrapper.put("socialId", memberModel.getSocialId());
        userWrapper.put("email", memberModel.getEmail());
        userWrapper.put("fullname", memberModel.getFullname());
        // A null gender is left out of the map rather than sent as null.
        if (memberModel.getGender() != null)
            userWrapper.put("gender", memberModel.getGender());
        // The Firebase messaging token goes with the login, presumably so the server can reach
        // this device.
        userWrapper.put("fcmtoken", FirebaseInstanceId.getInstance().getToken());


        RestApi.authenticationApi.loginUser(userWrapper).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL : ", response.message());
                // The body is null on HTTP error responses, so a non-2xx response stops here.
                if (response.body() == null) {
                    progDia.dismiss();
                    Toast.makeText(GuestLoginSignUpActivity.this, "Login attempt failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Non-null data is read as a known account, shaped like {"user": {"_id": ...,
                // "imageIcon": ...}, "auth": ...}. A missing "user" map, "_id" or "auth" throws
                // inside this callback.
                if (response.body().getData() != null) {
                    HashMap mapData;
                    mapData = response.body().getData();
                    // Only the keys are logged; the response carries the auth token
                    Log.d("MBL data: ", String.valueOf(mapData.keySet()));
                    SharedPreferences.Editor editor = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).edit();
                    editor.putString("USER_ID", ((HashMap) mapData.get("user")).get("_id").toString());
                    // imageIcon is optional; USER_DP_ID is written only when the server returns
                    // one.
                    if (((HashMap) mapData.get("user")).get("imageIcon") != null)
                        editor.putString("USER_DP_ID", ((HashMap) mapData.get("user")).get("imageIcon").toString());
                    editor.putString("USER_AUTH", mapData.get("auth").toString());
                    editor.putBoolean("isRegistered", true);
                    // commit writes synchronously, so SportsPreferenceActivity and later screens
                    // such as FeedBackActivity read the new id and token.
                    editor.commit();
                    Intent intent = new Intent(GuestLoginSignUpActivity.this, SportsPreferenceActivity.class);
                    startActivity(intent);
                    GuestLoginSignUpActivity.this.finish();

                } else {
                    // Null data means no account matches this social id; the gathered profile and
                    // photo URL are passed on so registration can prefill them.
                    Intent intent = new Intent(GuestLoginSignUpActivity.this, SocialRegisterActivity.class);
                    intent.putExtra("userPojo", memberModel);
                    intent.putExtra("imageUrl", imageUrl);
                    startActivity(intent);
                    GuestLoginSignUpActivity.this.finish();
                    progDia.dismiss();

                }
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                // A network failure only logs and hides the spinner; the user sees no message.
                Log.e("MBL : ", "onFailure: " + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the Google button is routed through this listener; Facebook login starts from
        // onLoginFB.
        switch (v.getId()) {
            case R.id.gp_sign_in_button:
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, 9001);
                break;
        }
    }

    /**
     * Each of these moves to the chosen screen and finishes this one, so back does not return
     * here.
     */
    public void onSignup(View v) {
        startActivity(new Intent(GuestLoginSignUpActivity.this, RegistrationProcessActivity.class));
        finish();
    }

    public void onLogin(View v) {
        startActivity(new Intent(GuestLoginSignUpActivity.this, LoginSignInActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle means nothing from this screen's views is restored on recreation.
        outState.clear();
    }

}
