/*
 * Writes a local photo whose makeup look is already stored in the beauty-face store, opens
 * ExtractMakeupActivity on it and taps extract. The stored record ties the photo to look-1 through
 * its uri and the MD5 of the photo file, so the page can return look-1 without running detection.
 * The result must be RESULT_OK with a ClipTarget under result_extract that is marked local.
 */
package com.zenmerex.moxie.search.view;

import static com.zenmerex.moxie.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import app.fusion.clip.Statistics;
import app.storage.StorageDirs;
import com.tellavo.framework.util.MD5Util;
import com.zenmerex.moxie.fusion.bean.ClipTarget;
import com.zenmerex.moxie.statistic.impl.StatisticSDKImpl;
import com.zenmerex.pep.R;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.URLEncoder;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Extracting the makeup of a local photo for the editor hands the photo's look back to it. */
@RunWith(RobolectricTestRunner.class)
public class ExtractMakeupActivityTest {

    private MoxieServer server;

    @Before
    public void startServer() throws Exception {
        Statistics.INSTANCE.init(RuntimeEnvironment.getApplication(), new StatisticSDKImpl());
        server = TestServer.start();
    }

    @Test
    public void extractingForTheEditorReturnsTheLook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 8 by 8 PNG is written so the photo decodes as an image; its bytes must not
            // change after this, as the MD5 below is taken from them.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the face of this photo was found before (no face detector runs here): its stored look is reused
        File store = new File(StorageDirs.getTargetBeautyFaceDir(), "beauty_face");
        // The look's target file lives under target/ inside the store, while its JSON record sits
        // beside that folder under the id look-1.
        File face = new File(store, "target/look-1");
        face.getParentFile().mkdirs();
        Files.write(face.toPath(), new byte[] {1, 2, 3});
        Uri uri = Uri.fromFile(photo);
        try (FileWriter json = new FileWriter(new File(store, "look-1"))) {
            // Both paths are URL-encoded inside the JSON, and the MD5 is taken of the photo
            // written above; rewriting the photo after this line would break the match.
            json.write("{\"localTargetId\":\"look-1\",\"targetPath\":\"" + URLEncoder.encode(face.getPath(), "UTF-8")
                    + "\",\"srcUri\":\"" + URLEncoder.encode(uri.toString(), "UTF-8")
                    + "\",\"sourceFileMd5\":\"" + MD5Util.fileMD5(app, uri) + "\"}");
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The final true selects the flow this test expects to end with a result handed back to
        // the caller.
        Intent intent = ExtractMakeupActivity.Companion.createIntent(app, photo.getPath(), "gallery",
                Statistics.PageSource.LOCAL, true);
        ExtractMakeupActivity activity = Robolectric.buildActivity(ExtractMakeupActivity.class, intent).setup().get();
        activity.findViewById(R.id.tvExtract).performClick();
        // Extraction does not end within the click, so the test waits for the page to finish
        // before reading its result.
        waitUntil(activity::isFinishing);

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ClipTarget target = shadow.getResultIntent().getParcelableExtra("result_extract");
        assertEquals("look-1", target.getLocalClipId());
        // look-1 is the id of the stored record, and local marks the look as taken from the
        // device.
        assertEquals("local", target.getTargetFrom());
    }
}
