package com.jalralin.collagemaker.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.camera.AppPreferences;
import com.jalralin.collagemaker.camera.BitmapUtils;

import jp.co.cyberagent.android.gpuimage.ac;
import jp.co.cyberagent.android.gpuimage.aj;
import jp.co.cyberagent.android.gpuimage.bh;
import jp.co.cyberagent.android.gpuimage.a.c_2;

public class ISGPUFilter implements ISFilter {

  private Context context;
  private byte type;
  private c_2 settings;


  private transient ac gpuImage;


  public ISGPUFilter() {
    this.type = 0;
    this.settings = new c_2();

    this.context = CollageMakerApplication.getAppContext();

  }


  public final void setSettings(c_2 settings) {
    this.settings = settings;
  }


  public final c_2 getSettings() {
    return this.settings;
  }


  public final Bitmap applyFilter(Bitmap imageBitmap, boolean isDefaultFlip) {
    LogUtils.e("", "doFilter");
    if (!BitmapUtils.isValid(imageBitmap)) {
      LogUtils.e("", "doFilter bitmap is not valid");
      return imageBitmap;
    }
    if (isDefaultFlip) {
      settings.c(true);
      settings.b(false);
      settings.e(bh.a);
    }
    if (settings.E()) {
      if (gpuImage != null) {
        gpuImage.a(context, settings);
      }
    } else {
      settings.o(
          2.3f * Math.min(imageBitmap.getWidth(), imageBitmap.getHeight()) / 1200.0f);

      gpuImage = new ac();
      gpuImage.a(AppPreferences.isFilterEnabled(CollageMakerApplication.getAppContext()));
      gpuImage.b(false);
      gpuImage.a(context, settings);
      final aj gPUImageView = new aj(gpuImage);
      gPUImageView.a(bh.a, false, true);
      imageBitmap = FilterUtils.applyGpuFilter(context, imageBitmap, gpuImage,
          gPUImageView);
    }
    return imageBitmap;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByte(this.type);
    dest.writeSerializable(this.settings);
  }


  public static final Parcelable.Creator<ISGPUFilter> CREATOR = new Parcelable.Creator<ISGPUFilter>() {
    @Override
    public ISGPUFilter createFromParcel(Parcel source) {
      ISGPUFilter filter = new ISGPUFilter();
      filter.type = source.readByte();
      filter.settings = (c_2) source.readSerializable();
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
    filter.settings = settings.D();
    return filter;
  }
}
