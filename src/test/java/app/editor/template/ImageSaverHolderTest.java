/*
 * Resolves a photo in the app's cache folder to a guid through ImageSaverHolder.resolveOrCompute,
 * with uploads going to the local test server. Resolving twice must give the same guid. After the
 * file is rewritten at another size, it must give a different one.
 */
package app.editor.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import com.zenmerex.moxie.fusion.bean.ImagePickType;
import com.zenmerex.moxie.TestServer;
import com.zenmerex.pep.server.MoxieServer;
import java.io.File;
import java.io.FileOutputStream;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A picked photo is uploaded once for its guid; the guid is then served from the cache until the photo changes. */
@RunWith(RobolectricTestRunner.class)
public class ImageSaverHolderTest {

    private MoxieServer server;

    @Before
    public void setUp() throws Exception {
        // Started before each test so uploads have a server to reach.
        server = TestServer.start();
    }

    @Test
    public void aPhotosGuidIsUploadedOnceAndRenewedWhenThePhotoChanges() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // A 64 x 64 red JPEG; it is rewritten later at 80 x 80 so its bytes change.
        write(photo, 64);
        Uri uri = Uri.fromFile(photo);
        String guid = resolve(uri);
        // Only the guid's prefix is checked, not its full value.
        assertTrue(guid.startsWith("up"));
        // the server gives every upload a new guid, so the same one means no second upload
        assertEquals(guid, resolve(uri));

        write(photo, 80);
        assertNotEquals(guid, resolve(uri));
    }

    private static void write(File file, int size) throws Exception {
        // A solid colour means the file bytes depend only on size and quality, so each rewrite
        // differs only by its size.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static String resolve(Uri uri) throws Exception {
        // runBlocking lets this Java test call the suspend function: cont is the continuation
        // Kotlin passes in, and the call blocks until the guid is returned.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> ImageSaverHolder.INSTANCE
                .resolveOrCompute(RuntimeEnvironment.getApplication(), uri, ImagePickType.TYPE_GALLERY, null, cont));
    }
}
