/*
 * Wraps a FilterProperty and applies it to a bitmap through a GPU filter pipeline, keeping the
 * last built pipeline for later calls. The settings travel through a Parcel as a serialized object
 * after a type byte. clone gives the new filter settings.copy() rather than the same object. The
 * pipeline is neither parceled nor cloned, so a restored or cloned filter builds its own on the
 * next changed call.
 */
package com.jalralin.collagemaker.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.camera.DeviceChecker;
import com.jalralin.collagemaker.camera.BitmapUtils;

import jp.co.cyberagent.android.gpuimage.FilterDefaults;
import jp.co.cyberagent.android.gpuimage.FilterPipeline;
import jp.co.cyberagent.android.gpuimage.FilterProperty;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.Rotation;

public class ISGPUFilter implements ISFilter {

  private Context context;
  private byte type;
  private FilterProperty settings;


  private transient FilterPipeline gpuImage;


  public ISGPUFilter() {
    this.type = 0;
    this.settings = new FilterProperty();

    this.context = CollageMakerApplication.getAppContext();

  }


  public final void setSettings(FilterProperty settings) {
    this.settings = settings;
  }


  public final FilterProperty getSettings() {
    return this.settings;
  }


  /**
   * Invalid bitmaps come back untouched. With isDefaultFlip, the settings are changed in place to
   * mirror vertically with normal color mode, so the shared FilterProperty keeps these values
   * afterwards.
   */
  public final Bitmap applyFilter(Bitmap imageBitmap, boolean isDefaultFlip) {
    LogUtils.e("", "doFilter");
    if (!BitmapUtils.isValid(imageBitmap)) {
      LogUtils.e("", "doFilter bitmap is not valid");
      return imageBitmap;
    }
    if (isDefaultFlip) {
      settings.setMirrorY(true);
      settings.setMirrorX(false);
      settings.setColorMode(FilterDefaults.NORMAL);
    }
    // When isUnchanged reports true, no rendering happens: an existing pipeline is only
    // reconfigured and the input bitmap is returned as it is.
    if (settings.isUnchanged()) {
      if (gpuImage != null) {
        gpuImage.setup(context, settings);
      }
    } else {
      // Grain size scales with the shorter side: a 1200-pixel short side gives 2.3, and a
      // 600-pixel one gives 1.15.
      settings.setGrainSize(
          2.3f * Math.min(imageBitmap.getWidth(), imageBitmap.getHeight()) / 1200.0f);

      // A new pipeline is built on each changed call and stored in gpuImage, replacing the
      // previous one.
      gpuImage = new FilterPipeline();
      gpuImage.setHighPrecision(DeviceChecker.isPreferredDevice(CollageMakerApplication.getAppContext()));
      gpuImage.setSwapXYOnRotation(false);
      gpuImage.setup(context, settings);
      final GPUImageRenderer renderer = new GPUImageRenderer(gpuImage);
      renderer.setRotation(Rotation.NORMAL, false, true);
      imageBitmap = FilterUtils.applyGpuFilter(context, imageBitmap, gpuImage,
          renderer);
    }
    return imageBitmap;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match createFromParcel: the type byte first, then the serialized
    // settings.
    dest.writeByte(this.type);
    dest.writeSerializable(this.settings);
  }


  public static final Parcelable.Creator<ISGPUFilter> CREATOR = new Parcelable.Creator<ISGPUFilter>() {
    @Override
    public ISGPUFilter createFromParcel(Parcel source) {
      // The constructor's default settings are replaced by the parceled ones, and the pipeline
      // starts out null.
      ISGPUFilter filter = new ISGPUFilter();
      filter.type = source.readByte();
      filter.settings = (FilterProperty) source.readSerializable();
      return filter;
    }

    @Override
    public ISGPUFilter[] newArray(int size) {
      return new ISGPUFilter[size];
    }

  };

  @Override
  public Object clone() throws CloneNotSupportedException {
    ISGPUFilter filter = new ISGPUFilter();
    filter.type = type;
    filter.settings = settings.copy();
    return filter;
  }
}
