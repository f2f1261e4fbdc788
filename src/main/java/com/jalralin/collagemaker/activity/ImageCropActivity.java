/*
 * Reads the image uri and a 9-value matrix from the intent, loads the image within the screen
 * width, applies the matrix and shows the result with a box over the chosen crop. The crop lives
 * in cropRect as fractions from 0 to 1 of the turned image, so it does not depend on screen size.
 * setCropRatio and the reset case write it, showCropBox draws it, and returnToEditor packs it with
 * the matrix and ratio into the filter.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

/**
 * The crop page that ImageEditActivity.openCropPage starts: shows the image turned by CROP_MATRIX,
 * lets the user choose the crop (the whole image or a centred square, 4:3, 3:4 or 16:9 part of
 * it), and hands an ISCropFilter back to the editor through onNewIntent with FROM_CROP.
 */
public class ImageCropActivity extends BaseActivity implements View.OnClickListener {
    private final Matrix matrix = new Matrix();
    private final RectF cropRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
    private float imageRatio = 1.0f;
    private ImageView cropBox;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        // Without CROP_MATRIX, the matrix stays identity and the image is used as loaded.
        float[] values = getIntent().getFloatArrayExtra("CROP_MATRIX");
        if (values != null) {
            matrix.setValues(values);
        }
        String uri = getIntent().getStringExtra("ORG_FILE_PATH");
        int size = DimensionUtils.getScreenWidth(this);
        Bitmap bitmap = uri == null ? null : BitmapUtils.loadBitmap(this, size, size, Uri.parse(uri));
        // A missing uri or an image that cannot be decoded closes the page before any view is
        // touched.
        if (bitmap == null) {
            finish();
            return;
        }
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The ratio is taken after the turn, so a 400x300 image turned by 90° gives 300/400 =
        // 0.75.
        imageRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        image = (ImageView) findViewById(R.id.crop_image);
        image.setImageBitmap(bitmap);
        cropBox = (ImageView) findViewById(R.id.crop_box);
        // Deferred until after layout, when the image view has its size, position and image
        // matrix. Called directly, it would measure a view that has not been laid out.
        image.post(new Runnable() {
            @Override
            public void run() {
                showCropBox();
            }
        });
        for (int id : new int[]{R.id.btn_cancel, R.id.btn_apply, R.id.crop_original, R.id.crop_1_1,
                R.id.crop_4_3, R.id.crop_3_4, R.id.crop_16_9}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_apply:
                returnToEditor();
                break;
            case R.id.crop_1_1:
                setCropRatio(1.0f);
                break;
            case R.id.crop_4_3:
                setCropRatio(4.0f / 3.0f);
                break;
            case R.id.crop_3_4:
                setCropRatio(3.0f / 4.0f);
                break;
            case R.id.crop_16_9:
                setCropRatio(16.0f / 9.0f);
                break;
            default:
                // Among the registered buttons, only crop_original reaches this case, and it
                // resets the crop to the whole image.
                cropRect.set(0.0f, 0.0f, 1.0f, 1.0f);
                showCropBox();
                break;
        }
    }

    /**
     * The largest centred part of the image with the given width over height.
     */
    private void setCropRatio(float ratio) {
        float width = 1.0f;
        // Start at full width and take the height that gives the ratio; if that height overflows,
        // fit the height instead. For imageRatio 4/3 and ratio 1, height is 4/3, so width becomes
        // 0.75 and the rect is (0.125, 0, 0.875, 1). For imageRatio 1 and ratio 16/9, the rect is
        // (0, 0.21875, 1, 0.78125).
        float height = imageRatio / ratio;
        if (height > 1.0f) {
            width = 1.0f / height;
            height = 1.0f;
        }
        cropRect.set((1.0f - width) / 2.0f, (1.0f - height) / 2.0f, (1.0f + width) / 2.0f, (1.0f + height) / 2.0f);
        showCropBox();
    }

    /**
     * Lays the box over the part of the drawn image that the crop keeps.
     */
    private void showCropBox() {
        // The drawable's bounds, mapped through the view's image matrix, give where the image is
        // actually drawn inside the view after scaling.
        RectF shown = new RectF(0.0f, 0.0f, image.getDrawable().getIntrinsicWidth(), image.getDrawable().getIntrinsicHeight());
        image.getImageMatrix().mapRect(shown);
        // The box's offset is the view's left and top, plus the drawn image's offset inside the
        // view, plus the crop's fractional start scaled to the drawn size.
        cropBox.setTranslationX(image.getLeft() + shown.left + cropRect.left * shown.width());
        cropBox.setTranslationY(image.getTop() + shown.top + cropRect.top * shown.height());
        cropBox.getLayoutParams().width = Math.round(cropRect.width() * shown.width());
        cropBox.getLayoutParams().height = Math.round(cropRect.height() * shown.height());
        cropBox.requestLayout();
    }

    private void returnToEditor() {
        ISCropFilter cropFilter = new ISCropFilter();
        cropFilter.setMatrix(matrix);
        cropFilter.setAspectRatio(imageRatio);
        cropFilter.setCropRect(cropRect);
        Intent intent = new Intent(this, ImageEditActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses the editor already on the stack and removes this page
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("FROM_CROP", true);
        intent.putExtra("CROP_FILTER", cropFilter);
        intent.putExtra("EXTRA_KEY_FILE_PATH", getIntent().getStringExtra("EXTRA_KEY_FILE_PATH"));
        intent.putExtra("STORE_AUTOSHOW_NAME", getIntent().getStringExtra("STORE_AUTOSHOW_NAME"));
        startActivity(intent);
        finish();
    }
}
