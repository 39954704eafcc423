/*
 * Exercises FusionSourceRepository.INSTANCE with files in a JUnit temporary folder. The test adds
 * two pictures, adds the first again and tries a missing path. It then reads the top list,
 * rewrites one file and checks that the file drops out of the recent list.
 */
package app.editor.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recent fusion sources: a re-used picture moves to the top once; an edited one drops out. */
@RunWith(RobolectricTestRunner.class)
public class FusionSourceRepositoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reusedSourceMovesToTopAndEditedOneDropsOut() throws Exception {
        File a = tmp.newFile("a.jpg");
        File b = tmp.newFile("b.jpg");
        // Distinct one-byte contents; b is rewritten later with a third value to count as edited.
        Files.write(a.toPath(), new byte[]{1});
        Files.write(b.toPath(), new byte[]{2});
        FusionSourceRepository repo = FusionSourceRepository.INSTANCE;

        assertTrue(repo.addRecentSource(1, a.getPath()));
        assertTrue(repo.addRecentSource(1, b.getPath()));
        // Adding a again still returns true; the check at the end shows it gives no second entry.
        assertTrue(repo.addRecentSource(1, a.getPath()));
        // A path to a file that does not exist is refused.
        assertFalse(repo.addRecentSource(1, new File(tmp.getRoot(), "missing.jpg").getPath()));

        List<String> paths = paths(repo.getTopSources(8, 1));
        assertEquals(a.getPath(), paths.get(0));
        assertEquals(b.getPath(), paths.get(1));
        // Equal first and last indexes mean a appears only once even though it was added twice.
        assertEquals(paths.indexOf(a.getPath()), paths.lastIndexOf(a.getPath()));

        // Same path, new bytes: this is the edit that must remove b from loadRecentSources.
        Files.write(b.toPath(), new byte[]{3});
        assertFalse(paths(repo.loadRecentSources(1)).contains(b.getPath()));
    }

    private static List<String> paths(List<CacheItem> items) {
        // Keeps only the paths, in list order, so both order and membership can be checked.
        List<String> out = new ArrayList<>();
        for (CacheItem item : items) out.add(item.getPath());
        return out;
    }
}
