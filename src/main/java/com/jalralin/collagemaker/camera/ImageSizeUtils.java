/*
 * Builds timestamped JPEG output paths and scales an image item's size so its shorter side matches
 * a target length while keeping the aspect ratio.
 */
package com.jalralin.collagemaker.camera;

import android.graphics.Point;

import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ImageSizeUtils
{
    public final static  int[] resolutions = {4096, 3840, 3112, 2664, 2160, 1920, 1660, 1024, 960, 720, 640, 480, 320};

    /**
     * Joins insPath, a slash and exName, then puts a millisecond timestamp right after exName,
     * with no separator, and ends with .jpg.
     */
    public static String buildOutputPath(String insPath, String exName)
    {
        String path = insPath + "/" + exName;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        return path + dateFormat.format(new Date()) + ".jpg";
    }

    public static Point calcFitSize(ImageItem item, int size)
    {
        if (item == null) {
            return null;
        }
        // In position mode 7 the image's own dimensions are used, and they are swapped when the
        // rotation is not a multiple of 180 degrees.
        boolean rotated = item.getPositionMode() == 7;
        float w = rotated ? item.getImageWidth() : item.getWidth();
        float h = rotated ? item.getImageHeight() : item.getHeight();
        int degree = (int) item.getRotation();
        if (rotated && (degree % 180) != 0) {
            w = item.getImageHeight();
            h = item.getImageWidth();
        }

        int rw;
        int rh;
        // The shorter side becomes size, so w=800, h=1200 and size=640 give 640x960; equal sides
        // take the else branch and give size by size.
        if (w < h) {
            // 宽度固定
            rw = size;
            rh = (int) (h / w * rw);
        } else {
            // 高度固定
            rh = size;
            rw = (int) (w / h * rh);
        }
        return new Point(rw, rh);
    }
}
