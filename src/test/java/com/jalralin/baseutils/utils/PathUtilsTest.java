/*
 * Checks the PathUtils conversions between file paths and Uris, including a content Uri wrapped
 * inside another provider's path, and that filterExistingPaths prunes a list of paths in place
 * down to the files that exist on disk.
 */
package com.jalralin.baseutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PathUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pathsAndUrisConvertBothWays() {
        Uri uri = PathUtils.toUri("/sdcard/My Photos/a.jpg");
        // The space in the folder name is percent-encoded as %20 in the Uri and decoded back by
        // getPath.
        assertEquals("file:///sdcard/My%20Photos/a.jpg", uri.toString());
        assertEquals("/sdcard/My Photos/a.jpg", PathUtils.getPath(uri));

        Uri content = PathUtils.toUri("content://media/external/images/media/7");
        assertEquals("content", content.getScheme());
        // An empty path yields no Uri at all rather than an empty one.
        assertNull(PathUtils.toUri(""));

        // The inner content Uri is encoded as one path segment between fixed segments; convertUri
        // must pull it out so it equals the direct parse.
        Uri wrapped = Uri.parse("content://photos.provider/-1/1/"
                + Uri.encode("content://media/external/images/media/7") + "/ORIGINAL");
        assertEquals(content, PathUtils.convertUri(wrapped));
    }

    @Test
    public void filterExistingPathsDropsMissingFiles() throws Exception {
        String kept = folder.newFile("saved.jpg").getPath();
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(kept, new File(folder.getRoot(), "gone.jpg").getPath()));

        PathUtils.filterExistingPaths(paths);

        assertEquals(Collections.singletonList(kept), paths);
    }
}
