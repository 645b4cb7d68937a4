/*
 * Drives the entry screen's ways forward: Facebook or Google sign-in, a skip path that gathers a
 * location for PreferredLocationActivity, and plain hand-off to the login or sign-up screens. Both
 * social paths build a MemberModel and pass it to socialLoginRegister. That method may first save
 * the profile picture to a file through Picasso, asking for storage permission if needed, and then
 * loginCall posts the member to the server. A successful login writes the user to the "SP_GAMEON"
 * preferences, optionally uploads the saved picture, and openNextScreen picks the next activity.
 * The fields carry state across the asynchronous permission, image and network callbacks.
 */
package com.telverio.sportelos.gameon.activity.login_register;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.PreferredLocationActivity;
import com.telverio.sportelos.gameon.activity.SportsPreferenceActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.Constant;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginScreenActivity extends AppCompatActivity implements View.OnClickListener {

    //fb
    private CallbackManager callbackManager;
    /**
     * Graph picture address built in the Facebook /me callback. It is handed to
     * socialLoginRegister once the friends request completes.
     */
    private String imgUrl = null;
    /**
     * Assigned in onBitmapLoaded, first to the directory and then to socialdp.jpg inside it.
     * loginCall uploads it when non-null and otherwise goes straight to openNextScreen.
     */
    private File profileImage;
    /**
     * Spinner shared by all steps. onSkip, the Facebook success callback and socialLoginRegister
     * each create a new dialog and overwrite this reference, so later dismiss calls reach only the
     * newest one.
     */
    private ProgressDialog progDia;
    /**
     * Auto-managed by this activity. onClick uses it to build the Google sign-in intent.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Built in socialLoginRegister, and both of its outcomes continue with loginCall. Picasso
     * holds a Target only weakly, so this field keeps it alive until a callback fires. onDestroy
     * and the request-2 permission result also use it.
     */
    private Target target;
    /**
     * Picture address parked while the storage permission request (code 2) is pending, then read
     * back in onRequestPermissionsResult.
     */
    private String imageUrl;
    /**
     * Member from the latest social sign-in. It is kept in a field so the storage-permission
     * result can still log in with it.
     */
    private MemberModel memberModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);

        // Portrait is forced only below Android O; on O and later this code does not set the
        // orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // initFbButton logs out any existing Facebook token before registering its callback, so
        // each Facebook login starts from a fresh session.
        initView();
        initFbButton();
        initGpButton();
    }

    private void initGpButton() {
        // Asks for the e-mail address along with the default sign-in data, so handleSignInResult
        // can read getEmail.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Toast.makeText(LoginScreenActivity.this, "Login attempt failed, " +
                                connectionResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                } /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        SignInButton signInButton = findViewById(R.id.gp_sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        // Clicks on the Google button go to onClick, which starts the sign-in intent with request
        // code 9001.
        signInButton.setOnClickListener(this);

    }

    public void onLoginFB(View v) {
        // The outcome returns through onActivityResult into callbackManager and then to the
        // callback registered in initFbButton.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email,public_profile"));
    }

    public void onLogin(View v) {
        // finish() removes this screen, so back from the next screen does not return here.
        startActivity(new Intent(this, LoginSignInActivity.class));
        finish();
    }

    public void onSkip(View v) {
        progDia = new ProgressDialog(this);


        // The content view is replaced only after show(), once the dialog has built its own
        // layout, so a bare ProgressBar appears on a transparent window.
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
        progDia.setCancelable(true);

        // Below Android M, permissions are granted at install time, so the location step runs at
        // once. On M and later, a missing fine-location grant requests fine and coarse under code
        // 1, and onRequestPermissionsResult resumes the flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted; request code 1 is the location request for skip
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);

            } else {
                // Permission has already been granted
                getPhoneStatus();
            }
        } else {
            getPhoneStatus();
        }
    }

    /**
     * Builds the JSON passed to PreferredLocationActivity as "mapData": a "macid" value plus
     * "ilocation", a Point with coordinates in latitude-then-longitude order. For example, a fix
     * at latitude 12.5 and longitude 77.6 gives {"type":"Point","coordinates":[12.5,77.6]}.
     */
    private void getPhoneStatus() {
        JSONObject jsonObjectReq = new JSONObject();

        // If reading or storing the value fails, only a stack trace is printed and the request has
        // no "macid" key.
        try {
            jsonObjectReq.put("macid", Utils.getMACAddress("wlan0"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean hasGps = Utils.hasGPSDevice(this);
        if (hasGps) {
            LocationGooglePlayServicesProvider provider = new LocationGooglePlayServicesProvider();
            provider.setCheckLocationSettings(true);

            // oneFix asks for a single update. The listener runs later, after this method has
            // returned and after the provider checks below have run.
            SmartLocation.with(this.getApplicationContext()).location().oneFix().start(new OnLocationUpdatedListener() {
                @Override
                public void onLocationUpdated(Location location) {

                    Log.d("MBL Location:", location.toString());


                    JSONObject jsonObjectLocation = new JSONObject();
                    try {
                        jsonObjectLocation.put("type", "Point");
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(location.getLatitude());
                        jsonArray.put(location.getLongitude());
                        jsonObjectLocation.put("coordinates", jsonArray);

                        // jsonObjectReq is captured by the anonymous listener, which is why it is
                        // never reassigned.
                        jsonObjectReq.put("ilocation", jsonObjectLocation);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Navigation happens only after a fix arrives. finish() keeps the skip flow
                    // from returning to this screen.
                    progDia.dismiss();
                    Intent intent1 = new Intent(LoginScreenActivity.this, PreferredLocationActivity.class);
                    intent1.putExtra("mapData", jsonObjectReq.toString());
                    LoginScreenActivity.this.startActivity(intent1);
                    finish();
                }
            });
        } else {
            // With no GPS hardware the coordinates fall back to [0,0], and the next screen opens
            // immediately, without waiting for a fix.
            Toast.makeText(this, "Unable to get location, GPS not available in device.", Toast.LENGTH_LONG).show();
            JSONObject jsonObjectLocation1 = new JSONObject();
            try {
                jsonObjectLocation1.put("type", "Point");
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(0);
                jsonArray.put(0);
                jsonObjectLocation1.put("coordinates", jsonArray);

                jsonObjectReq.put("ilocation", jsonObjectLocation1);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            progDia.dismiss();
            Intent intent1 = new Intent(LoginScreenActivity.this, PreferredLocationActivity.class);
            intent1.putExtra("mapData", jsonObjectReq.toString());
            startActivity(intent1);
            finish();
        }

        // These checks run whichever branch ran above. An exception from isProviderEnabled is
        // swallowed, so that provider counts as disabled.
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // Only when both the GPS and network providers are off is the spinner dismissed and the
        // user told to enable location.
        if (!gps_enabled && !network_enabled) {
            // notify user
            progDia.dismiss();
            Toast.makeText(this, "GPS is disabled on your device. please enable it?", Toast.LENGTH_LONG).show();
        }
    }

    public void onSignup(View v) {
        // Hands over to registration and closes this screen.
        startActivity(new Intent(this, RegistrationProcessActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending profile-picture load so the target's callbacks do not run loginCall
        // after the activity is gone.
        Picasso.with(this).cancelRequest(target);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request codes match those passed to requestPermissions: 1 from onSkip and 2 from
        // socialLoginRegister.
        switch (requestCode) {
            case 1: {
                // location permission requested from onSkip
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                        getPhoneStatus();
                        break;
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    }
                }
                break;
            }
            case 2: {
                // storage permission requested for saving the social profile image
                boolean isPermissionGranted = true;
                // Any denial stops the scan and logs in without a picture. If all entries are
                // granted, or the arrays are empty, the parked imageUrl is loaded into target,
                // whose callbacks then call loginCall.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        isPermissionGranted = false;
                        break;
                    }
                }
                if (isPermissionGranted) {
                    Picasso.with(this)
                            .load(Uri.parse(imageUrl))
                            .into(target);

                } else {
                    loginCall(memberModel);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == 9001) {
            // 9001 is the request code onClick uses for the Google sign-in intent.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            // Every other result, including Facebook's login activity, is routed to the Facebook
            // callback manager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A null or unsuccessful result is ignored without any message, and the user stays on this
        // screen.
        if (result != null)
            if (result.isSuccess()) {
                // Signed in successfully
                GoogleSignInAccount acct = result.getSignInAccount();

                memberModel = new MemberModel();
                memberModel.setEmail(acct.getEmail());
                memberModel.setFullname(acct.getDisplayName());
                memberModel.setSocial("GOOGLE");
                memberModel.setSocialId(acct.getId());

                // A null photo address makes socialLoginRegister skip the picture and call
                // loginCall directly.
                socialLoginRegister(memberModel, (acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : null));
            }
    }


    private void initFbButton() {
        // Runs before the SDK calls below, so any current token is logged out first.
        cleanUpFBLogin();

        FacebookSdk.sdkInitialize(getApplicationContext());
        // The callback is registered on the LoginManager singleton and receives results only
        // through callbackManager.onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // The flow continues only if a current token exists after success; otherwise
                // nothing visible happens.
                if (AccessToken.getCurrentAccessToken() != null) {

                    progDia = new ProgressDialog(LoginScreenActivity.this);

                    progDia.show();
                    progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    progDia.setContentView(new ProgressBar(LoginScreenActivity.this));
                    progDia.setCancelable(true);

                    // The "fields" parameter set below decides what arrives in this callback.
                    GraphRequest request = GraphRequest.newMeRequest(
                            AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(
                                        JSONObject object,
                                        GraphResponse response) {

                                    try {

                                        memberModel = new MemberModel();

                                        // org.json's get throws when a key is absent, for example
                                        // when no e-mail is returned. The outer catch then only
                                        // prints the error, so the spinner stays open and no login
                                        // call is made.
                                        memberModel.setEmail(object.get("email").toString());
                                        memberModel.setFullname(object.get("name").toString());
                                        memberModel.setSocial("FACEBOOK");
                                        memberModel.setSocialId(object.get("id").toString());

                                        // Picture address derived from the Facebook id, asking for
                                        // a large image of 600 by 600.
                                        imgUrl = "https://graph.facebook.com/" + object.get("id") + "/picture?type=large&redirect=true&width=600&height=600";

                                        Log.d("FB GraphJSON :", object.toString());


                                        // Login continues only after this second Graph call
                                        // completes, whatever its result, because
                                        // socialLoginRegister is called from its callback.
                                        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null, HttpMethod.GET, new GraphRequest.Callback() {
                                            @Override
                                            public void onCompleted(GraphResponse response) {

                                                response.getJSONObject();
                                                try {
                                                    if (response.getJSONObject() != null) {
                                                        JSONArray jsonArray = (JSONArray) response.getJSONObject().get("data");
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                // This spinner is dismissed here because
                                                // socialLoginRegister immediately opens a new one.
                                                progDia.dismiss();
                                                socialLoginRegister(memberModel, imgUrl);
                                            }
                                        }).executeAsync();


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            });

                    Bundle parameters = new Bundle();

                    parameters.putString("fields", "id,name,email,picture,gender,birthday");
                    request.setParameters(parameters);
                    request.executeAsync();
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(LoginScreenActivity.this, "Login attempt canceled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(LoginScreenActivity.this, "Login attempt failed, " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void cleanUpFBLogin() {
        // Logging out only when a token exists means the next login always goes through the
        // LoginManager flow.
        if (AccessToken.getCurrentAccessToken() != null) {

            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Continues social sign-in in one of three ways: with no picture address it logs in at once;
     * on M or later without both storage grants it requests them under code 2 and parks the
     * address; otherwise Picasso downloads the picture into target. Any exception while setting up
     * shows "Please try again" and is reported to Crashlytics.
     */
    private void socialLoginRegister(final MemberModel model, String imgUrl) {

        try {
            progDia = new ProgressDialog(this);


            progDia.show();
            progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progDia.setContentView(new ProgressBar(this));
            progDia.setCancelable(true);

            target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                    try {

                        // Constant.dirHome is created with all missing parent directories before
                        // the file is written inside it.
                        profileImage = new File(Constant.dirHome);


                        if (!profileImage.exists()) {
                            profileImage.mkdirs();
                        }
                        profileImage = new File(profileImage, "socialdp.jpg");
                        FileOutputStream outputStream = new FileOutputStream(profileImage);

                        // Picture saved as JPEG at quality 90, overwriting any earlier
                        // socialdp.jpg.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);

                        outputStream.flush();

                        outputStream.close();
                    } catch (Exception e) {
                        // A failed write is only reported to Crashlytics, and login still
                        // proceeds. profileImage may already be non-null at that point, so
                        // loginCall would still take the upload path.
                        Crashlytics.logException(e);
                    }

                    loginCall(model);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // A failed download still logs in, and profileImage stays as it was.
                    loginCall(model);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            if (imgUrl != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if ((ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                            (ContextCompat.checkSelfPermission(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                        // Permission is not granted; request code 2 is the storage request for the social image
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);

                        // Stored after the request is issued; this still works because the result
                        // always arrives later on the main thread.
                        this.imageUrl = imgUrl;

                    } else {
                        Picasso.with(this)
                                .load(Uri.parse(imgUrl))
                                .into(target);
                    }
                } else {
                    Picasso.with(this)
                            .load(Uri.parse(imgUrl))
                            .into(target);
                }
            } else {
                loginCall(model);
            }
        } catch (Exception e) {
            Toast.makeText(LoginScreenActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
            Crashlytics.logException(e);
        }

    }

    /**
     * Builds the login body from the member, adding gender only when non-null, the current
     * Firebase token and the "macid" value. It then posts the body through
     * authenticationApi.loginUser.
     */
    private void loginCall(final MemberModel model) {
        final HashMap<String, Object> data = new HashMap<>();

        data.put("social", model.getSocial());
        data.put("socialId", model.getSocialId());
        data.put("email", model.getEmail());
        data.put("fullname", model.getFullname());
        if (model.getGender() != null) {
            data.put("gender", model.getGender());
        }


        data.put("fcmtoken", FirebaseInstanceId.getInstance().getToken());
        data.put("macid", Utils.getMACAddress("wlan0"));

        Call<ResponseData<Object>> call1 = RestApi.authenticationApi.loginUser(data);

        // Retrofit on Android delivers these callbacks on the main thread, so preferences, dialogs
        // and navigation can be handled directly.
        call1.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL : ", response.message());
                // Only a body with data moves on. Otherwise the spinner is dismissed and the user
                // stays on this screen.
                if (response.body() != null && response.body().getData() != null) {

                    final HashMap data = response.body().getData();
                    Log.d("MBL data: ", String.valueOf(data.keySet()));

                    SharedPreferences spPrefs = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
                    SharedPreferences.Editor spPrefsEditor = spPrefs.edit();

                    try {
                        // Writes USER_ID, USER_Name (empty if null), USER_DP_ID (only when
                        // imageIcon exists), USER_AUTH, the isRegistered and intro flags,
                        // USER_DOMAINS as a JSON array and singleTeam when present. An exception
                        // skips the remaining puts, but commit below still writes those already
                        // made.
                        spPrefsEditor.putString("USER_ID", ((HashMap) data.get("user")).get("_id").toString());
                        spPrefsEditor.putString("USER_Name", (((HashMap) data.get("user")).get("fullname") != null ? ((HashMap) data.get("user")).get("fullname").toString() : ""));
                        if (((HashMap) data.get("user")).get("imageIcon") != null) {
                            spPrefsEditor.putString("USER_DP_ID", (((HashMap) data.get("user")).get("imageIcon") != null ? ((HashMap) data.get("user")).get("imageIcon").toString() : ""));
                        }
                        spPrefsEditor.putString("USER_AUTH", data.get("auth").toString());
                        spPrefsEditor.putBoolean("isRegistered", true);
                        spPrefsEditor.putBoolean("intro", true);

                        spPrefsEditor.putString("USER_DOMAINS", JsonUtil.listObjectToJsonArray((List) ((HashMap) data.get("user")).get("domainList")));
                        if (((HashMap) data.get("user")).containsKey("singleTeam")) {
                            spPrefsEditor.putString("singleTeam", ((HashMap) data.get("user")).get("singleTeam").toString());
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }

                    // commit writes synchronously, so the next screen reads the stored user at
                    // once.
                    spPrefsEditor.commit();

                    // A non-null profileImage means a picture was downloaded, so it is uploaded
                    // before navigating.
                    if (profileImage == null) {
                        openNextScreen(data);
                    } else {
                        updateProfileImage(data);
                    }
                }
                // Runs on both branches; on the upload path the same dialog is dismissed again
                // when the upload finishes.
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "onFailure: " + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the Google button is wired to this listener.
        if (view.getId() == R.id.gp_sign_in_button) {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, 9001);
        }
    }

    /** After sign-in: the main screen once the user has chosen sports, else the sport preferences. */
    private void openNextScreen(HashMap userdata) {
        // The main screen opens only when user.meta exists and sportPreferenceFlag is present and
        // true. A missing meta or flag sends the user to SportsPreferenceActivity.
        if (((HashMap) userdata.get("user")).containsKey("meta") &&
                ((HashMap) ((HashMap) userdata.get("user")).get("meta")).containsKey("sportPreferenceFlag") &&
                (Boolean) ((HashMap) ((HashMap) userdata.get("user")).get("meta")).get("sportPreferenceFlag")) {
            Intent intent1 = new Intent(LoginScreenActivity.this, SuperMainBNVActivity.class);
            startActivity(intent1);
            finish();
        } else {
            Intent intent1 = new Intent(LoginScreenActivity.this, SportsPreferenceActivity.class);
            startActivity(intent1);
            finish();
        }
    }

    private void updateProfileImage(final HashMap userdata) {

        // Uploads the saved picture as form part "imageIcon" with file name "Profile DP", plus the
        // user's _id and the text "true" as plain-text parts.
        if (profileImage != null) {
            MultipartBody.Part part = MultipartBody.Part.createFormData("imageIcon", "Profile DP", RequestBody.create(MediaType.parse("multipart/form-data"), profileImage));
            RequestBody user_id = RequestBody.create(MediaType.parse("text/plain"), ((HashMap) userdata.get("user")).get("_id").toString());
            RequestBody user_file_type = RequestBody.create(MediaType.parse("text/plain"), "true");

            Call<ResponseData<Object>> call = RestApi.userApi.uploadProfileImage(part, user_id, user_file_type);

            call.enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                    Log.d("MBL : ", response.message());

                    // On a response with a body, the returned imageIcon replaces USER_DP_ID, the
                    // local file is deleted and the next screen opens. A null body leaves the user
                    // on this screen.
                    progDia.dismiss();
                    if (response.body() != null) {
                        final HashMap data = response.body().getData();
                        Log.d("MBL data: ", JsonUtil.objectToJson(data));

                        SharedPreferences spPrefs = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
                        SharedPreferences.Editor spPrefsEditor = spPrefs.edit();

                        spPrefsEditor.putString("USER_DP_ID", data.get("imageIcon").toString());
                        spPrefsEditor.commit();
                        profileImage.delete();
                        openNextScreen(userdata);
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    Log.e("MBL : ", "onFailure: " + t.getMessage());
                    // A failed upload is only reported by a toast, and navigation continues with
                    // the login data already stored.
                    Toast.makeText(LoginScreenActivity.this, "Unable to upload profile image", Toast.LENGTH_SHORT).show();
                    openNextScreen(userdata);
                }
            });
        }
    }

    /**
     * Holds no view setup; onCreate calls it before the Facebook and Google buttons are wired.
     */
    private void initView() {

    }
}
