/*
 * Holds an item's crop as an optional transform matrix plus a crop rect in fractions. applyCrop
 * turns or mirrors the bitmap with the matrix and then cuts out the rect, while getRatio and the
 * scale getters give the crop's shape. clone and the parcel methods copy all three fields into new
 * objects.
 */
package com.jalralin.collagemaker.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Crop applied to an image item: the matrix turns or mirrors the image, then the crop rect,
 * in fractions of the turned image, keeps a part of it. aspectRatio is the image's own width over
 * height.
 */
public class ISCropFilter implements ISFilter {

  private Matrix matrix;
  /**
   * Defaults to the whole image, which applyCrop treats as no crop.
   */
  private RectF cropRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
  private float aspectRatio = 1.0f;

  public ISCropFilter() {
  }

  /**
   * True once a matrix has been set; until then the filter leaves images as they are.
   */
  public final boolean isConfigured() {
    return this.matrix != null;
  }

  public final Matrix getMatrix() {
    return this.matrix;
  }

  public final void setMatrix(Matrix matrix) {
    // The given matrix is kept, not copied, so later changes by the caller show here.
    this.matrix = matrix;
  }

  public final void setAspectRatio(float aspectRatio) {
    this.aspectRatio = aspectRatio;
  }

  public final void setCropRect(RectF cropRect) {
    // Copies the values, so the caller may reuse its rect.
    this.cropRect.set(cropRect);
  }

  /**
   * Width over height of the cropped image.
   */
  public final float getRatio() {
    // For example, an image ratio of 1.5 with a rect width of 0.5 and height of 1 gives 0.75.
    return this.aspectRatio * this.cropRect.width() / this.cropRect.height();
  }

  public final float getWidthScale() {
    // For example, a rect width of 0.5 gives 2, and a zero width gives infinity.
    return 1.0f / this.cropRect.width();
  }

  public final float getHeightScale() {
    return 1.0f / this.cropRect.height();
  }

  /**
   * A matrix with a negative determinant mirrors the image.
   */
  public final boolean isFlipped() {
    if (this.matrix == null) {
      return false;
    }
    float[] values = new float[9];
    this.matrix.getValues(values);
    // This is the determinant of the 2x2 part. A horizontal mirror (-1, 1) gives -1, while a
    // 90-degree turn gives 0*0 - (-1)(1) = 1 and is not flipped.
    return values[Matrix.MSCALE_X] * values[Matrix.MSCALE_Y]
        - values[Matrix.MSKEW_X] * values[Matrix.MSKEW_Y] < 0.0f;
  }

  /**
   * Returns a new bitmap, or the given one when there is nothing to do or it is not valid.
   */
  public final Bitmap applyCrop(Bitmap bitmap) {
    if (bitmap == null || bitmap.isRecycled()) {
      return bitmap;
    }
    Bitmap result = bitmap;
    if (this.matrix != null && !this.matrix.isIdentity()) {
      // Applies a filtered transform to the whole bitmap; the crop rect is then measured against
      // this turned result's size.
      result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), this.matrix, true);
    }
    if (this.cropRect.width() < 1.0f || this.cropRect.height() < 1.0f) {
      // For example, on a 1000x800 result, a rect from 0.1, 0.2 to 0.6, 0.7 cuts 500x400 pixels
      // starting at 100, 160; each side keeps at least one pixel.
      int left = Math.round(this.cropRect.left * result.getWidth());
      int top = Math.round(this.cropRect.top * result.getHeight());
      result = Bitmap.createBitmap(result, left, top,
          Math.max(1, Math.round(this.cropRect.width() * result.getWidth())),
          Math.max(1, Math.round(this.cropRect.height() * result.getHeight())));
    }
    return result;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    ISCropFilter filter = (ISCropFilter) super.clone();
    filter.matrix = this.matrix == null ? null : new Matrix(this.matrix);
    filter.cropRect = new RectF(this.cropRect);
    return filter;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    float[] values = null;
    if (this.matrix != null) {
      values = new float[9];
      this.matrix.getValues(values);
    }
    // Order matters here: the matrix values or null, then the rect, then the ratio, read back in
    // the same order by CREATOR.
    dest.writeFloatArray(values);
    dest.writeParcelable(this.cropRect, flags);
    dest.writeFloat(this.aspectRatio);
  }

  public static final Parcelable.Creator<ISCropFilter> CREATOR = new Parcelable.Creator<ISCropFilter>() {
    @Override
    public ISCropFilter createFromParcel(Parcel source) {
      ISCropFilter filter = new ISCropFilter();
      float[] values = source.createFloatArray();
      if (values != null) {
        filter.matrix = new Matrix();
        filter.matrix.setValues(values);
      }
      filter.cropRect = source.readParcelable(RectF.class.getClassLoader());
      filter.aspectRatio = source.readFloat();
      return filter;
    }

    @Override
    public ISCropFilter[] newArray(int size) {
      return new ISCropFilter[size];
    }
  };
}
