/*
 * Loads a photo from a Uri into a NativeBitmap that holds an unfiltered and a filtered bitmap,
 * places it on the view with a matrix, draws it, and renders it again at output size. initItem
 * reads the EXIF rotation and the original bounds, then decodes a downsampled bitmap, taken from
 * ImageCache when present or else decoded from the file and cached. It crops the bitmap through
 * doFilter and sets up corner points, fitScale and the fitting matrix. reloadImage repeats the
 * decode for a possibly different Uri or size and rescales the existing matrix; loadImage decodes
 * again and also applies the GPU filter, so that save can render the result. Both decode paths
 * retry once with a doubled sample size after an OutOfMemoryError. draw, release, setBitmap and
 * the recycle in loadImage lock on the class object, so one lock is shared by every ImageItem.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.utils.AngleUtils;
import com.jalralin.baseutils.utils.CrashReporter;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.MemoryUtils;
import com.jalralin.baseutils.utils.Stopwatch;
import com.jalralin.baseutils.utils.TraceUtils;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.filter.NativeBitmap;

import java.security.InvalidParameterException;

public class ImageItem extends BaseItem {
    /**
     * Source image, read by the no-argument initItem and reloadImage and stored as "OrgFileUri" by
     * saveState.
     */
    protected Uri imageUri;
    /**
     * Chooses which bitmap getBitmap and draw take from bitmapStack: true for the unfiltered one,
     * false for the filtered one.
     */
    protected boolean showOriginal;
    protected  boolean mIsFirstLoad = true;
    /**
     * Size in pixels of the decoded, cropped bitmap; getBounds and the corner points map this
     * rectangle through matrix.
     */
    protected int imageHeight;
    protected int imageWidth;
    /**
     * Set by initItem; it rotates the crop filter's matrix and decides which original side
     * getMaxSize starts from.
     */
    protected int exifDegree = 0;// 照片原来的解析角度
    /**
     * Longer side over shorter side of the decoded image, so 1200x800 gives 1.5; it stays 1.0
     * while either side is zero.
     */
    protected float fullModeScale = 1.0F;
    /**
     * Bounds of the undecoded file as read by decodeBounds; they stay 0 until init or reload reads
     * them, and a negative value makes initItem fail.
     */
    protected int orgImageWidth = 0;
    protected int orgImageHeight = 0;

    protected int unusedMode = 0;
    /**
     * 7 is the starting mode and the one resetPositionMode restores; initItem switches it to 1
     * when needsPositionReset holds, updateMatrix adjusts placement for 2 to 6, and save adds its
     * bounds translation only in mode 7.
     */
    protected int positionMode = 7;
    protected ISCropFilter cropFilter = new ISCropFilter();
    protected ISGPUFilter gpuFilter = new ISGPUFilter();

    /**
     * Output of loadImage with the GPU filter applied; save draws it and then recycles it, so each
     * save needs a fresh loadImage first.
     */
    protected Bitmap filteredBitmap;

    protected Matrix tempMatrix = new Matrix();
    /**
     * inSampleSize of the last decode, 0 before the first one; a cache hit reuses it, since a
     * cached bitmap brings no sample size of its own.
     */
    protected int sampleSize = 0;
    /**
     * Holds the cropped bitmap and its filtered version; doFilter fills both slots, and setBitmap
     * replaces only the filtered one.
     */
    protected NativeBitmap bitmapStack = new NativeBitmap();

    public final void setCropFilter(ISCropFilter cropFilter) {

        this.cropFilter = cropFilter;

    }

    @Override
    public final Bitmap getBitmap() {
        return bitmapStack.getBitmapByFlag(showOriginal);
    }

    public final void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public final void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public final ISGPUFilter getGpuFilter() {
        return this.gpuFilter;
    }

    public final ISCropFilter getCropFilter() {
        return this.cropFilter;
    }

    /**
     * Draws the unfiltered or filtered bitmap through the item matrix while holding the class
     * lock, so loadImage or release on another thread cannot recycle it between the validity check
     * and drawBitmap; an invalid bitmap draws nothing, and a draw failure is reported instead of
     * thrown.
     */
    @Override
    public void draw(Canvas canvas) {
        // Draw the image
        synchronized (ImageItem.class) {
            Bitmap bitmap;
            if (showOriginal) {
                bitmap = bitmapStack.getBitmap();
            } else {
                bitmap = bitmapStack.getFilteredBitmap();
            }
            if (BitmapUtils.isValid(bitmap)) {
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
                canvas.drawColor(0);
                try {
                    canvas.drawBitmap(bitmap, matrix, paint);
                } catch (Exception e) {
                    CrashReporter.report(context, e, "mBitmap=" + bitmap);
                }
            }
        }
    }

    /**
     * Recycles both held bitmaps and decodes the source again at a sample size chosen from the
     * larger target side and the original bounds. It then runs doFilter with superpose true so the
     * GPU filter applies, and keeps the result for save. Returns 0 on success, 0x305 when decoding
     * fails, and 0x106 when filtering gives no valid bitmap.
     */
    @Override
    public final int loadImage(int targetWidth, int targetHeight) {
        int result = 0;
        synchronized (ImageItem.class) {
            if (bitmapStack != null) {
                bitmapStack.recycle();
            }
        }
        int outSize = Math.max(targetWidth, targetHeight);
        // This local shadows the field, so the field keeps the value from the last init or reload.
        int sampleSize = BitmapUtils.calculateInSampleSize(outSize, outSize, orgImageWidth, orgImageHeight);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapUtils.decodeBitmap(context, imageUri, opts, 1);
        if (!BitmapUtils.isValid(bitmap)) {
            result = 0x305;
        } else {
            filteredBitmap = doFilter(bitmap, true);
            if (!BitmapUtils.isValid(filteredBitmap)) {
                result = 0x106;
            }
        }
        return result;
    }

    /**
     * Renders filteredBitmap into outputBitmap with the on-screen matrix rescaled to output size;
     * an invalid filteredBitmap throws InvalidParameterException.
     */
    @Override
    public void save(Bitmap outputBitmap) {
        TraceUtils.trace("ImageItem/Save");
        Canvas mOutputCanvas = new Canvas(outputBitmap);
        if (!BitmapUtils.isValid(filteredBitmap)) {
            throw new InvalidParameterException("FilteredBitmap is not valid");
        }
        int mOutputSize = Math.max(outputBitmap.getWidth(), outputBitmap.getHeight());
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        Matrix m = new Matrix(matrix);

        // Step 1:Multiple bitmap with thumbnail-image scale
        float scale = 0f;
        // The item matrix was built for the imageWidth x imageHeight bitmap, so the loadImage
        // bitmap is first pre-scaled to that size; a 2000-wide filtered bitmap for a 1000-wide
        // image gives scaleX 0.5.
        float scaleX = (float) imageWidth / filteredBitmap.getWidth();
        float scaleY = (float) imageHeight / filteredBitmap.getHeight();
        m.preScale(scaleX, scaleY, 0, 0);
        // Step 2:Scale it for Min(Thumbnail-Canvas)
        scale = (float) mOutputSize / viewWidth;
        // View coordinates then grow to output coordinates: a 2160-pixel output over a 1080-wide
        // view gives 2.
        m.postScale(scale, scale, 0f, 0f);
        int biggerSide = Math.max(outputBitmap.getWidth(), outputBitmap.getHeight());
        // Step 3:Translation
        int mSaveSize = biggerSide;
        float mTranslateScale = 0.0f;
        // In mode 7 the item's view bounds are shifted to the origin, scaled by output size over
        // the larger bounds side; bounds starting at (100,50) with larger side 540 and output 2160
        // give a scale of 4 and a shift of (-400,-200).
        if (positionMode == 7) {
            RectF r = getBounds();
            float mOWidth = Math.abs(r.right - r.left);
            float mOHeight = Math.abs(r.top - r.bottom);
            mTranslateScale = mSaveSize / Math.max(mOWidth, mOHeight);
            m.postTranslate(-mTranslateScale * r.left, -mTranslateScale * r.top);
        }
        mOutputCanvas.drawColor(0);
        mOutputCanvas.drawBitmap(filteredBitmap, m, p);
        BitmapUtils.recycle(filteredBitmap);
    }

    /**
     * Reloads the current Uri at view size.
     */
    public boolean reloadImage() {
        return reloadImage(imageUri);
    }

    protected boolean reloadImage(Uri uri) {
        return reloadImage(uri, viewWidth, viewHeight);
    }

    /**
     * Decodes uri again at a size fitted to the target, crops it, stores it and rescales the
     * matrix to match. Returns true only when a valid bitmap was decoded, filtered and stored; an
     * OutOfMemoryError outside the single retry is logged and gives false.
     */
    protected final boolean reloadImage(Uri uri, int targetWidth, int targetHeight) {
        boolean success = false;
        try {
            TraceUtils.trace("ImageItem/ReloadImage");
            LogUtils.e("ImageItem", "reloadImage");
            Bitmap bitmap = null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            int mOutWidth = 0;
            int mOutHeight = 0;

            // Reload from the cache bitmap
            int outSize = Math.max(targetWidth, targetHeight);
            Bitmap cacheBitmap = ImageCache.getInstance().get(uri.getPath());
            if (BitmapUtils.isValid(cacheBitmap)) {
                // A cached bitmap is copied as mutable, so cropping never works on the cache's own
                // object.
                bitmap = cacheBitmap.copy(cacheBitmap.getConfig(), true);
                opts.inSampleSize = sampleSize;
                LogUtils.info("ImageItem", "reloadImage : Load from cache");
            }
            // Reload from JPG or PNG
            if (bitmap == null) {
                // These bounds overwrite orgImageWidth and orgImageHeight even when uri is not
                // imageUri.
                opts.inJustDecodeBounds = true;
                BitmapUtils.decodeBounds(context, uri, opts);
                orgImageHeight = opts.outHeight;
                orgImageWidth = opts.outWidth;
                int sampleSize = 1;
                // When uri is the same object as imageUri, the bounds just read give the sample
                // size; for any other Uri the bounds are read again into mOutWidth and mOutHeight,
                // and a negative size returns false.
                if (imageUri == uri) {
                    sampleSize = BitmapUtils.calculateInSampleSize(outSize, outSize, orgImageWidth, orgImageHeight);
                } else {
                    opts.inJustDecodeBounds = true;
                    BitmapUtils.decodeBounds(context, uri, opts);
                    mOutWidth = opts.outWidth;
                    mOutHeight = opts.outHeight;
                    if (mOutWidth < 0 || mOutHeight < 0) {
                        return success;
                    }
                    sampleSize = BitmapUtils.calculateInSampleSize(outSize, outSize, mOutWidth, mOutHeight);
                }
                opts.inSampleSize = sampleSize;
                opts.inJustDecodeBounds = false;
                bitmap = BitmapUtils.decodeBitmap(context, uri, opts, 1);
                if (bitmap != null && ImageCache.getInstance().isEnabled()) {
                    // The cache gets a separate immutable copy, so the bitmap handed to doFilter
                    // is a different object from the cached one.
                    ImageCache.getInstance().put(uri.getPath(), bitmap.copy(bitmap.getConfig(), false));
                }
            }
            if (BitmapUtils.isValid(bitmap)) {
                try {
                    LogUtils.e("ImageItem", "reloadImage doFilter, uri=" + uri + ",sampleSize=" + opts.inSampleSize);
                    // With superpose false only the crop filter runs, and the cropped bitmap fills
                    // both slots of bitmapStack.
                    bitmap = doFilter(bitmap, false);
                    LogUtils.e("ImageItem", "after reloadImage doFilter, uri=" + uri + ",sampleSize=" + opts.inSampleSize);
                } catch (OutOfMemoryError e) {
                    LogUtils.e("ImageItem", "OutOfMemoryError in reloadImage doFilter, uri=" + uri + ",sampleSize="
                            + opts.inSampleSize);
                    BitmapUtils.recycle(bitmap);
                    System.gc();

                    // Retry once at lower resolution: inSampleSize 2 becomes 4, and 0 becomes 2.
                    opts.inSampleSize = Math.max(1, opts.inSampleSize) * 2;
                    LogUtils.e("ImageItem", "OutOfMemoryError in reloadImage doFilter, uri=" + uri + ",decrease sampleSize="
                            + opts.inSampleSize + ",then retry doFilter");
                    // The retry always decodes from the file, even when the first bitmap came from
                    // the cache.
                    bitmap = BitmapUtils.decodeBitmap(context, uri, opts, 1);
                    if (BitmapUtils.isValid(bitmap)) {
                        if (ImageCache.getInstance().isEnabled()) {
                            ImageCache.getInstance().put(uri.getPath(), bitmap.copy(bitmap.getConfig(), false));
                        }
                        bitmap = doFilter(bitmap, false);
                        LogUtils.e("ImageItem", "OutOfMemoryError in reloadImage doFilter, uri=" + uri
                                + ",after retry doFilter, bmp is null?" + (bitmap == null));
                    } else {
                        return success;
                    }
                }
                if (BitmapUtils.isValid(bitmap)) {
                    sampleSize = opts.inSampleSize;
                    setBitmap(bitmap);
                    // If the new bitmap's width differs from the old imageWidth, the matrix is
                    // pre-scaled by old over new so the image keeps its on-screen size: going from
                    // 1000 to 2000 pixels gives 0.5.
                    if (imageWidth != bitmap.getWidth()) {
                        float preScale = (float) imageWidth / bitmap.getWidth();
                        matrix.preScale(preScale, preScale);
                    }
                    imageWidth = bitmap.getWidth();
                    imageHeight = bitmap.getHeight();
                    // fitScale is the smaller target-to-image ratio; a 1080x1080 target over a
                    // 2000x1000 image gives 0.54.
                    double scaleX = (targetWidth * 1.0 / imageWidth) * 1.0F;
                    float scaleY = (targetHeight * 1.0F / imageHeight) * 1.0F;
                    fitScale = Math.min(scaleX, scaleY);
                    success = true;
                }
            }
        } catch (OutOfMemoryError e) {
            TraceUtils.trace("ReInit_OOM");
            MemoryUtils.logEvent("ReInit_OOM");
        }
        return success;
    }

    /**
     * Initializes from imageUri and records state only when that succeeds. Only Exceptions are
     * caught and logged as false; an Error such as OutOfMemoryError passes through.
     */
    public final boolean initItem() {
        boolean ret = false;
        try {
            ret = initItem(imageUri);
            if (ret) {
                saveState();
            }
        } catch (Exception e) {
            LogUtils.logException("ImageItem", "InitException", e);
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Crops the bitmap and stores the result in bitmapStack as the unfiltered bitmap, then reads
     * it back from the stack. With superpose false that same bitmap also becomes the filtered one.
     * With superpose true the GPU filter output becomes the filtered one, and when gpuFilter is
     * null the filtered slot is left unchanged.
     */
    private Bitmap doFilter(Bitmap bitmap, boolean superpose) {
        LogUtils.e("ImageItem", "doFilter : " + bitmap);
        // Crop filter
        if (cropFilter != null) {
            bitmap = cropFilter.applyCrop(bitmap);
            LogUtils.e("ImageItem", "mCropFilter=" + bitmap);
        }
        if (BitmapUtils.isValid(bitmap)) {
            bitmapStack.setBitmap(bitmap);
            bitmap = bitmapStack.getBitmap();
        }
        if (!superpose) {
            bitmapStack.setFilteredBitmap(bitmap);
        } else {
            // GPU filter
            if (gpuFilter != null) {
                // Inside this branch the config is null, so the bitmap is copied as RGB_565 before
                // GPU filtering and the uncopied one is recycled.
                if (BitmapUtils.isValid(bitmap)&&bitmap.getConfig()==null) {
                    Bitmap temp = bitmap;
                    Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.RGB_565 : bitmap.getConfig();
                    bitmap = bitmap.copy(config, true);
                    BitmapUtils.recycle(temp);
                }
                bitmap = gpuFilter.applyFilter(bitmap, superpose);
                LogUtils.e("ImageItem", "mGPUFilter=" + bitmap);
                bitmapStack.setFilteredBitmap(bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Init the initItem with specified image.
     */
    protected boolean initItem(Uri fileUri) {
        // Initializes from fileUri at view size.
        return initItem(fileUri, viewWidth, viewHeight);
    }

    /**
     * Sets up the item from fileUri in this order: EXIF rotation, original bounds, a decode sized
     * to the larger target side or a cache copy, crop setup, cropping through doFilter, and
     * finally the image size, corner points, fitScale and base matrix. Returns false when the
     * bounds are negative, storing 0x304 in AppState.threadLocalValue, or when a decode returns
     * null.
     */
    protected final boolean initItem(Uri fileUri, int targetWidth, int targetHeight) {
        LogUtils.e("ImageItem", "init");
        Stopwatch.getInstance().start();
        exifDegree = BitmapUtils.getExifDegree(context, fileUri);
        // Times the EXIF read by stopping the shared Stopwatch directly and logging the elapsed
        // time in seconds.
        Stopwatch.getInstance();
        Stopwatch stopwatch = Stopwatch.getInstance();
        stopwatch.running = false;
        stopwatch.endTime = System.currentTimeMillis();
        Stopwatch elapsed = Stopwatch.getInstance();
        Log.e("", "get exifDegree:" + (elapsed.endTime - elapsed.startTime) / 1000.0F);
        Stopwatch.getInstance().start();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapUtils.decodeBounds(context, fileUri, opts);
        orgImageHeight = opts.outHeight;
        orgImageWidth = opts.outWidth;
        LogUtils.e("ImageItem", "init imageUri=" + fileUri.toString());
        LogUtils.e("ImageItem", "init orgImageHeight=" + orgImageHeight + ", orgImageWidth=" + orgImageWidth);
        if (orgImageWidth < 0 || orgImageHeight < 0) {
            // no original size
            AppState.threadLocalValue.set(0x304);
            return false;
        }

        Bitmap bitmap = null;

        // get bitmap from cache
        Bitmap cacheBitmap = ImageCache.getInstance().get(fileUri.getPath());

        if (BitmapUtils.isValid(cacheBitmap)) {
            LogUtils.info("ImageItem", "init load from cache");
            bitmap = cacheBitmap.copy(cacheBitmap.getConfig(), true);
            // A cache hit keeps the sample size of the earlier decode.
            opts.inSampleSize = sampleSize;
            opts.inJustDecodeBounds = false;
        }
        // Reload from JPG or PNG
        if (bitmap == null) {
            LogUtils.info("ImageItem", "init No bitmap cache find, reload from file");
            int outSize = Math.max(targetWidth, targetHeight);
            // The sample size comes from the larger target side against the original bounds, the
            // same rule loadImage and reloadImage use.
            opts.inSampleSize = BitmapUtils.calculateInSampleSize(outSize, outSize, orgImageWidth, orgImageHeight);
            opts.inJustDecodeBounds = false;
            bitmap = BitmapUtils.decodeBitmap(context, fileUri, opts, 1);
            sampleSize = opts.inSampleSize;
            if (bitmap == null) {
                // cannot read image from file
                return false;
            }
            if (ImageCache.getInstance().isEnabled()) {
                ImageCache.getInstance().put(fileUri.getPath(), bitmap.copy(bitmap.getConfig(), false));
            }
        }
        // Records the sample size actually used, whether freshly calculated or carried over from a
        // cache hit.
        sampleSize = opts.inSampleSize;
        // crop filter
        if (cropFilter == null) {
            LogUtils.e("ImageItem", "init mCropFilter is Null");
        }
        // Only an unconfigured crop filter is set up: a rotation by the EXIF angle about the
        // target centre, and the original aspect ratio, so 4000x3000 gives about 1.333. When both
        // original sides are 0 the ratio is NaN, and the size is read from the file path of
        // imageUri instead.
        if (cropFilter != null && !cropFilter.isConfigured()) {
            int exifOrientation = exifDegree;
            {
                Matrix exifRotateMatrix = new Matrix();
                exifRotateMatrix.postRotate(exifOrientation, targetWidth / 2.0F, targetHeight / 2.0F);
                cropFilter.setMatrix(exifRotateMatrix);
            }
            float mAspectRatio = (float) orgImageWidth / (float) orgImageHeight;
            if (Float.isNaN(mAspectRatio)) {
                mAspectRatio = BitmapUtils.getAspectRatio(
                        BitmapUtils.getImageSize(BitmapUtils.getPathFromUri(context, imageUri)));
            }
            cropFilter.setAspectRatio(mAspectRatio);
        }
        try {
            LogUtils.e("ImageItem", "init doFilter, uri=" + fileUri + ",sampleSize=" + opts.inSampleSize);
            bitmap = doFilter(bitmap, false);
            LogUtils.e("ImageItem", "after init doFilter, uri=" + fileUri + ",sampleSize=" + opts.inSampleSize);
        } catch (OutOfMemoryError e) {
            LogUtils.e("ImageItem", "OutOfMemoryError in init doFilter, uri=" + fileUri + ",sampleSize=" + opts.inSampleSize);
            BitmapUtils.recycle(bitmap);
            System.gc();
            System.gc();
            // Same single retry as in reloadImage: the sample size doubles and the file is decoded
            // again without using the cache.
            opts.inSampleSize = Math.max(1, opts.inSampleSize) * 2;
            LogUtils.e("ImageItem", "OutOfMemoryError in init doFilter, uri=" + fileUri + ",decrease sampleSize="
                    + opts.inSampleSize + ",then retry doFilter");
            bitmap = BitmapUtils.decodeBitmap(context, fileUri, opts, 1);
            if (bitmap == null) {
                LogUtils.e("ImageItem", "init again create bitmap failed, bmp == null");
                return false;
            }
            if (ImageCache.getInstance().isEnabled()) {
                ImageCache.getInstance().put(fileUri.getPath(), bitmap.copy(bitmap.getConfig(), false));
            }
            bitmap = doFilter(bitmap, false);
            LogUtils.e("ImageItem", "OutOfMemoryError in init doFilter, uri=" + fileUri
                    + ",after retry doFilter, bmp is null ? " + (bitmap == null));
        }

        // Stores the cropped bitmap as the filtered one under the class lock.
        setBitmap(bitmap);
        // This runs before imageWidth and imageHeight are updated, so needsPositionReset compares
        // the previous image size with the new bitmap in the stack.
        if (needsPositionReset()) {
            positionMode = 1;
        }
        if (matrix == null) {
            LogUtils.e("ImageItem", "init matrix=null");
        }
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        if (imageWidth > 0 && imageHeight > 0) {
            fullModeScale = (float) Math.max(imageWidth, imageHeight) / (float) Math.min(imageWidth, imageHeight);
        }
        // Corners go clockwise from top-left, followed by the centre, all in bitmap pixels; the
        // centre uses integer division, so a width of 1001 gives 500.
        originalPoints[0] = 0.0f;
        originalPoints[1] = 0.0f;
        originalPoints[2] = imageWidth;
        originalPoints[3] = 0.0f;
        originalPoints[4] = imageWidth;
        originalPoints[5] = imageHeight;
        originalPoints[6] = 0.0f;
        originalPoints[7] = imageHeight;
        // center
        originalPoints[8] = imageWidth / 2;
        originalPoints[9] = imageHeight / 2;
        double scaleX = (targetWidth * 1.0 / imageWidth) * 1.0;
        float scaleY = (float) (targetHeight * 1.0f / imageHeight) * 1.0f;
        fitScale = Math.min(scaleX, scaleY);

        // Builds the base matrix, then maps the points into mappedPoints, which getScale reads.
        resetMatrix();
        matrix.mapPoints(mappedPoints, originalPoints);
        return true;
    }

    /**
     * True only when the stored image and the stack's bitmap are strictly opposite in orientation
     * and the mode is neither 7 nor 2, for example imageWidth 800 and imageHeight 600 against a
     * 600x800 bitmap; a zero size or a square on either side gives false.
     */
    protected boolean needsPositionReset() {
        boolean result = true;
        if (bitmapStack == null || imageWidth == 0 || imageHeight == 0 || positionMode == 7
                || positionMode == 2) {
            result = false;
        } else {
            if ((imageWidth <= imageHeight || bitmapStack.getWidth() >= bitmapStack.getHeight())
                    && (imageWidth >= imageHeight || bitmapStack.getWidth() <= bitmapStack.getHeight())) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Fits the full imageWidth x imageHeight bitmap into the view.
     */
    public void resetMatrix() {
        updateMatrix(viewWidth, viewHeight, imageWidth, imageHeight);
    }

    // 以最小缩放比例放置在图片中心
    public final void updateMatrix(int canvasWidth, int canvasHeight, int targetWidth, int targetHeight) {
        // Rebuilds matrix from identity: optional flip and rotation about the image centre, then a
        // uniform baseScale equal to the smaller canvas-to-target ratio, then centring, then the
        // positionMode adjustment. A 1080x1080 canvas with a 2000x1000 target gives baseScale 0.54
        // and offsets 0 and 270.
        if (bitmapStack == null) {
            return;
        }
        getMatrix().reset();
        float mHeightScale = Math.min((float) canvasHeight / (float) targetHeight, (float) canvasWidth
                / (float) targetWidth);
        baseScale = mHeightScale;
        if (rotation == 0 && !flipX && !flipY) {
        } else {
            int rotatedWidth;
            int rotatedHeight;
            if (isRotated90()) {
                rotatedWidth = imageHeight;
                rotatedHeight = imageWidth;
            } else {
                rotatedWidth = imageWidth;
                rotatedHeight = imageHeight;
            }

            // Moves the image centre to the origin, flips and rotates there, then shifts by half
            // the rotated size so the rotated image's top-left is at the origin; width and height
            // swap when isRotated90 holds.
            matrix.postTranslate((float) -imageWidth / 2, (float) -imageHeight / 2);

            if (flipX) {
                matrix.postScale(-1.0f, 1.0f, 0, 0);
            }
            if (flipY) {
                matrix.postScale(1.0f, -1.0f, 0, 0);
            }

            matrix.postRotate(rotation);
            matrix.postTranslate((float) rotatedWidth / 2, (float) rotatedHeight / 2);
        }
        matrix.postScale((float) baseScale, (float) baseScale, 0, 0);
        float offsetX = (float) (canvasWidth - targetWidth * baseScale) / 2;
        float offsetY = (float) (canvasHeight - targetHeight * baseScale) / 2;
        // In mode 7 an offset below 1 pixel, including any negative one, becomes 0.
        if (positionMode == 7) {
            offsetX = offsetX < 1.0f ? 0 : offsetX;
            offsetY = offsetY < 1.0f ? 0 : offsetY;
        }
        matrix.postTranslate(offsetX, offsetY);
        final RectF mImgBounds = new RectF();

        final RectF mTargetRect = new RectF(0, 0, targetWidth, targetHeight);

        // mImgBounds is the placed image's box in canvas coordinates, which modes 3 to 6 align
        // against.
        matrix.mapRect(mImgBounds, mTargetRect);
        switch (positionMode) {
            // Enlarges about the canvas centre until the image overfills the canvas by 5 pixels on
            // its tighter side: with the 1080 canvas and a 2000x1000 target at 0.54, scaleY
            // 1085/540 is about 2.009 and baseScale becomes about 1.085.
            case 2:
                float offsetOneSide = 5.0f;
                double scaleX = (canvasWidth + offsetOneSide) / (baseScale * targetWidth);
                double scaleY = (canvasHeight + offsetOneSide) / (baseScale * targetHeight);
                float scale = (float) Math.max(scaleX, scaleY);
                matrix.postScale(scale, scale, (float) canvasWidth / 2, (float) canvasHeight / 2);
                baseScale = baseScale * Math.max(scaleX, scaleY);
                break;

            case 3:
                // Modes 3 and 4 align the image's top-left with the canvas origin, while modes 5
                // and 6 align its bottom-right with the canvas corner.
                matrix.postTranslate(-mImgBounds.left, -mImgBounds.top);
                break;

            case 4:
                matrix.postTranslate(-mImgBounds.left, -mImgBounds.top);
                break;
            case 5:
                matrix.postTranslate(
                        canvasWidth - mImgBounds.right,
                        canvasHeight
                                - mImgBounds.bottom);
                break;
            case 6:
                matrix.postTranslate(
                        canvasWidth - mImgBounds.right,
                        canvasHeight
                                - mImgBounds.bottom);
                break;
            default:
                break;
        }
    }

    /**
     * Axis-aligned view-space box of the image rectangle mapped through matrix; under rotation it
     * encloses the rotated corners.
     */
    @Override
    public final RectF getBounds() {
        RectF mRect = new RectF(0, 0, imageWidth, imageHeight);
        RectF mMatrixRect = new RectF();
        matrix.mapRect(mMatrixRect, mRect);
        return mMatrixRect;
    }

    /**
     * Recycles both held bitmaps under the class lock, so it cannot interleave with draw.
     */
    @Override
    public void release() {
        synchronized (ImageItem.class) {
            if (bitmapStack != null) {
                bitmapStack.recycle();
            }
        }
    }

    public final int getPositionMode() {
        return positionMode;
    }

    public final void resetPositionMode() {
        positionMode = 7;
    }

    public final Bitmap getFilteredBitmap() {
        return bitmapStack.getFilteredBitmap();
    }

    /**
     * Replaces only the filtered slot; the unfiltered bitmap stays as doFilter left it.
     */
    private void setBitmap(Bitmap bmp) {
        synchronized (ImageItem.class) {
            bitmapStack.setFilteredBitmap(bmp);
        }
    }

    public final Uri getImageUri() {
        return imageUri;
    }

    public final void setImageUri(Uri uri) {
        imageUri = uri;
    }

    public final int getImageHeight() {
        return imageHeight;
    }

    public final int getImageWidth() {
        return imageWidth;
    }

    /**
     * Repeats the final placement steps of initItem without decoding anything.
     */
    public final void refreshDisplay() {
        resetMatrix();
        matrix.mapPoints(mappedPoints, originalPoints);
    }

    /**
     * Adds the source Uri (only when set), the sizes, the mode, clones of both filters and
     * fullModeScale to the base state. A CloneNotSupportedException skips whichever filter put has
     * not yet run, but fullModeScale is still stored.
     */
    @Override
    public final void saveState() {
        super.saveState();
        if (imageUri != null) {
            stateBundle.putString("OrgFileUri", imageUri.toString());
        }
        stateBundle.putInt("Width", imageWidth);
        stateBundle.putInt("Height", imageHeight);
        stateBundle.putInt("PositionMode", positionMode);
        stateBundle.putInt("OrgImageWidth", orgImageWidth);
        stateBundle.putInt("OrgImageHeight", orgImageHeight);
        try {
            stateBundle.putParcelable("gpuFilter", (Parcelable) gpuFilter.clone());
            stateBundle.putParcelable("cropFilter", (Parcelable) cropFilter.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        stateBundle.putFloat("fullModeScale", fullModeScale);
    }

    public final int getMaxSize() {
        float mZoomScale;
        float mTranslateScale;
        int mSaveSize;
        // Uses the original side that runs horizontally after the EXIF rotation and the crop scale
        // for the current rotation. Width 4000 with scale 0.5 gives 2000; the result is never
        // below viewWidth.
        if (exifDegree % 180 == 0) {
            mSaveSize = orgImageWidth;
        } else {
            mSaveSize = orgImageHeight;
        }
        if (rotation % 180 == 0) {
            mZoomScale = cropFilter.getWidthScale();
        } else {
            mZoomScale = cropFilter.getHeightScale();
        }
        mTranslateScale = mSaveSize * mZoomScale;
        mSaveSize = (int) (Math.max(mTranslateScale, viewWidth));
        return mSaveSize;
    }

    /**
     * Current zoom, calculated as the mapped top-edge length over the original width; it reflects
     * the last mapPoints call, and it is NaN when imageWidth is 0.
     */
    @Override
    public final float getScale() {
        float mappedDistance = AngleUtils.distance(mappedPoints[0], mappedPoints[1], mappedPoints[2], mappedPoints[3]);
        float originalDistance = AngleUtils.distance(originalPoints[0], originalPoints[1], originalPoints[2], originalPoints[3]);
        return mappedDistance / originalDistance;
    }

    /**
     * Description:判断图片是否翻转了90或270度
     */
    protected final boolean isRotated90() {
        boolean isRotated90 = false;
        // On a square view no rotation counts as swapping width and height.
        if (viewWidth != viewHeight) {
            int rotate = (int) Math.round(getRotation()) % 360;
            // The remainder keeps the sign of the rotation, so 100 gives true, 200 false and -45
            // true.
            if ((rotate >= 90 && rotate < 180) || (rotate >= 270 && rotate < 360) || (rotate >= -90 && rotate < 0) || (rotate >= -270 && rotate < -180)) {
                isRotated90 = true;
            } else {
                isRotated90 = false;
            }
        } else {
            isRotated90 = false;
        }
        return isRotated90;
    }

    public final int getSampleSize() {
        return this.sampleSize;
    }


}
