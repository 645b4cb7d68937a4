/*
 * Gives an invited, unregistered team member a profile picture from the member edit screen. The
 * test feeds each step's result back by hand: gallery chooser, then crop screen, then save. It
 * then checks the stored user and file records, and that the cropped file was deleted after
 * upload. Last it opens the member's profile and taps the picture, expecting a one-image
 * full-screen slide.
 */
package com.telverio.sportelos.gameon.profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ImageSlideActivity;
import com.telverio.sportelos.gameon.activity.ProfileInfoActivity;
import com.telverio.sportelos.gameon.activity.TeamPlayerEditInfoActivity;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.match.PhotoStreamModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A team admin gives a member who has not registered yet a picture, picked from the
 * gallery and cropped square; the member's profile then shows it, full screen on a tap.
 */
public class ProfilePictureTest extends ProfileTestBase {

    /**
     * Writes a blank bitmap of the given size as a JPEG, creating missing directories first, and
     * returns the same file.
     */
    private static File jpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void aPictureCroppedOnTheMembersCardBecomesTheirProfilePicture() throws Exception {
        String owner = login("Ola Owner");
        // The member is inserted straight into the server's store with INVITED status, so the user
        // exists without ever having registered.
        String ike = server.insert("users", map("fullname", "Ike Invited", "status", "INVITED"));
        String teamId = team("Lakeview", CRICKET, owner, ike);
        // The app keeps the token without its scheme; the team call needs it prefixed with "BEARER
        // ".
        String auth = "BEARER " + prefs().getString("USER_AUTH", "");
        TeamsModel team = RestApi.teamApi.getTeamById(auth, teamId).execute().body().getData();
        InvitedMemberModel member = null;
        // member stays null if the team's invited list has no entry for this user.
        for (InvitedMemberModel m : team.getInvUserList()) {
            if (ike.equals(m.getUserid().get_id())) member = m;
        }

        // The team page's "edit" on the member's row.
        Shadows.shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TeamPlayerEditInfoActivity edit = start(TeamPlayerEditInfoActivity.class, new Intent(app(), TeamPlayerEditInfoActivity.class)
                .putExtra("invitedMemberModel", member).putExtra("isEditJersey", true).putExtra("teamsModel", team));
        click(edit, R.id.fab_profile_upload);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the picture-source dialog is taken; the assertion below expects it to open a
        // chooser intent, the gallery path.
        Shadows.shadowOf(choice).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = Shadows.shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // A 64 by 48 picture is picked, so it is not square before cropping.
        File picked = jpeg(new File(app().getFilesDir(), "gallery/ike.jpg"), 64, 48);
        Shadows.shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The crop screen gets the picked picture and where to write the square one; it hands that back.
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen must receive the very file that was picked.
        assertEquals(Uri.fromFile(picked), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The test writes a 48 by 48 picture where the crop screen was told to write, and keeps
        // its size to match against the upload.
        long croppedSize = jpeg(new File(output.getPath()), 48, 48).length();
        // The output address is returned in the result extra, where the edit screen reads the
        // cropped picture.
        Shadows.shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

        click(edit, R.id.btn_done);
        waitUntil("the member saved with the picture", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(edit).getResultCode());
        Object icon = record("users", ike).get("imageIcon");
        assertNotNull("the member has a picture", icon);
        Map<String, Object> file = record("files", (String) icon);
        // Matching sizes show that the cropped picture was uploaded, not the picked one.
        assertEquals(croppedSize, ((Number) file.get("size")).longValue());
        assertEquals("the cropped file is removed once sent", false, new File(output.getPath()).exists());
        assertEquals("image/jpeg", file.get("contentType"));

        // The member's profile (a tap on the member's row) shows it; a tap on it shows it full screen.
        ProfileInfoActivity profile = start(ProfileInfoActivity.class, new Intent(app(), ProfileInfoActivity.class).putExtra("userId", ike));
        // The picture becomes tappable only after the profile loads, so the click listener marks
        // the screen as ready.
        waitUntil("the profile", () -> profile.findViewById(R.id.civ_user_image).hasOnClickListeners());
        click(profile.findViewById(R.id.civ_user_image));
        ImageSlideActivity slide = (ImageSlideActivity) next(profile);
        @SuppressWarnings("unchecked")
        List<PhotoStreamModel> shown = (List<PhotoStreamModel>) slide.getIntent().getSerializableExtra("imageList");
        assertEquals(1, shown.size());
        assertEquals(icon, shown.get(0).getImageIcon());
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) slide.findViewById(R.id.container)).getAdapter().getCount());
    }
}
