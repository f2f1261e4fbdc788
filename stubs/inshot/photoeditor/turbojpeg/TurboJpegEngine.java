// Stand-in for the private native TurboJpegEngine (not available here): writes the JPEG with
// Android's own encoder.
package inshot.photoeditor.turbojpeg;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

public class TurboJpegEngine {

    public static boolean compressToFile(Bitmap bitmap, String path) throws Exception {
        FileOutputStream out = new FileOutputStream(path);
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }
}
