/*
 * Takes a match photo from the cricket scoring screen and checks where it ends up. The capture
 * option must start the camera. The test then writes a JPEG to the file the screen reserved for
 * the camera and returns an OK result. The share screen that follows takes a comment and uploads
 * the photo. Last the test checks the match's photos on the server's stored records and through
 * the app's live photo stream call.
 */
package com.telverio.sportelos.gameon.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.CameraCaptureImageActivity;
import com.telverio.sportelos.gameon.activity.cricket.SKCricketActivity;
import com.telverio.sportelos.gameon.cricket.ScorerTestBase;
import com.telverio.sportelos.gameon.endpoint.RestApi;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The scorer takes a photo during the match and shares it, with a comment, to the match's photo stream. */
public class MatchPhotoTest extends ScorerTestBase {

    @Test
    public void aPhotoTakenWhileScoringJoinsTheMatchPhotoStream() throws Exception {
        // The scoring screen needs a started match; startMatch comes from ScorerTestBase, which
        // also supplies matchId, lions and the server records read below.
        startMatch(2);
        // The camera and storage permissions are granted up front, so no permission prompt stands
        // between the capture option and the camera intent.
        Shadows.shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SKCricketActivity scoring = openScorer();
        option(scoring, R.id.ll_capture_match_image);

        // The camera writes its picture where the scoring screen asked it to.
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(scoring).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The target file is held only in the private destination field, so reflection is the way
        // to learn where the screen expects the picture.
        Field destination = SKCricketActivity.class.getDeclaredField("destination");
        destination.setAccessible(true);
        File photo = (File) destination.get(scoring);
        // The parent directory may not exist yet, and FileOutputStream would fail on a missing
        // directory.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // A null data intent is returned because the screen is expected to read the picture from
        // its own destination file, not from the result.
        Shadows.shadowOf(scoring).receiveResult(camera.intent, Activity.RESULT_OK, null);

        CameraCaptureImageActivity share = (CameraCaptureImageActivity) next(scoring);
        type(share, R.id.et_comment, "Opening over");
        click(share, R.id.btn_upload);
        waitUntil("the photo shared", share::isFinishing);
        // Finishing alone does not prove success, so the toast confirms the upload was accepted.
        assertEquals("Photo shared", lastToast());

        // The match must hold exactly one photo reference, the id of the file record checked
        // below.
        List<?> photos = (List<?>) server.all("matches").stream().filter(m -> matchId.equals(m.get("_id"))).findFirst().get().get("photos");
        assertEquals(1, photos.size());
        Map<String, Object> file = server.all("files").stream().filter(f -> photos.get(0).equals(f.get("_id"))).findFirst().get();
        assertEquals("Opening over", file.get("comment"));
        assertEquals(userId(lions), file.get("createdBy"));
        // Comparing with the local file's length shows the stored file is the one written for the
        // camera.
        assertEquals(photo.length(), ((Number) file.get("size")).longValue());
        Object stream = RestApi.matchApi.getLivePhotoStreaming(matchId).execute().body().getData();
        assertTrue(stream.toString(), stream.toString().contains("Opening over"));
    }
}
