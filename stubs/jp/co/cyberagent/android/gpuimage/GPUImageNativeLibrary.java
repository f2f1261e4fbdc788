package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GPUImage fork's native library: bitmap copies are kept in Java buffers under
 * integer handles, and every shader key answers a plain pass-through fragment shader.
 */
public class GPUImageNativeLibrary {
    private static final Map<Integer, ByteBuffer> copies = new HashMap<>();
    private static int lastHandle;

    public static String a(int key) {
        return GPUImageFilter.NO_FILTER_FRAGMENT_SHADER;
    }

    public static synchronized int copyBitmapData(Bitmap bitmap, int byteCount) {
        ByteBuffer buffer = ByteBuffer.allocate(byteCount);
        bitmap.copyPixelsToBuffer(buffer);
        copies.put(++lastHandle, buffer);
        return lastHandle;
    }

    public static synchronized void replaceBitmapData(Bitmap bitmap, int handle, int byteCount) {
        ByteBuffer buffer = copies.get(handle);
        if (buffer != null && buffer.capacity() == byteCount) {
            buffer.rewind();
            bitmap.copyPixelsFromBuffer(buffer);
        }
    }

    public static synchronized void releaseBitmapData(int handle) {
        copies.remove(handle);
    }
}
