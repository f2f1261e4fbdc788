/*
 * Checks ZipUtils.unzip against real archives written with ZipOutputStream. Entries must land in
 * the target folder with their subfolders recreated, and an archive cut short or a file that does
 * not exist must make it return false rather than throw.
 */
package com.jalralin.baseutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void extractsAPackBesideItsZipKeepingFolders() throws Exception {
        File dir = folder.newFolder("pack");
        // The archive sits in the same folder its entries are extracted into.
        File zip = new File(dir, ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("info.json"));
            out.write("{\"items\":[]}".getBytes(StandardCharsets.UTF_8));
            // The entry name carries a folder, so unzip must create stickers before it writes
            // 1.png.
            out.putNextEntry(new ZipEntry("stickers/1.png"));
            out.write(new byte[]{1, 2, 3});
        }

        assertTrue(ZipUtils.unzip(zip, zip.getParentFile()));

        assertEquals("{\"items\":[]}", TextFileUtils.readFile(new File(dir, "info.json"), "utf-8"));
        assertEquals(3, new File(dir, "stickers/1.png").length());
    }

    @Test
    public void aTruncatedOrMissingZipFails() throws Exception {
        File dir = folder.newFolder("pack");
        File zip = new File(dir, ".zip");
        // Six bytes that open a zip entry header and then stop, so reading the first entry fails.
        Files.write(zip.toPath(), new byte[]{'P', 'K', 3, 4, 0, 0});

        assertFalse(ZipUtils.unzip(zip, dir));
        assertFalse(ZipUtils.unzip(new File(dir, "missing.zip"), dir));
    }
}
