/*
 * Shows a full-screen, zoomable preview of the first image in a path list passed in the arguments,
 * loaded with Glide into a PhotoView. onViewCreated filters the paths, reads the image's bounds
 * and EXIF rotation, caps its size, and picks a sample size from the stored maximum texture size.
 * It then starts the load, and the inner target shows the progress bar while the load runs. The
 * enter animation and the exit animation share one anchor point. Tapping the photo, or having an
 * empty path list, calls closePreview, which removes the fragment.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.jalralin.baseutils.geometry.Size;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.baseutils.utils.HandlerUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileCheckUtils;
import com.jalralin.baseutils.utils.FragmentTransitionUtils;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.ArrayList;

public class ImagePreviewFragment extends Fragment implements OnPhotoTapListener {
    /**
     * offsetX and offsetY are the anchor passed to both animateEnter and removeFragment, so the
     * exit animation uses the same point as the enter animation.
     */
    private int offsetX;
    private int offsetY;
    private PhotoView photoView;
    private ProgressBar progressBar;
    private final String logTag = "ImagePreviewFragment";
    private ArrayList<String> imagePaths;
    private boolean closed;
    /**
     * Cap on the longer side of the loaded image: 1920 when more than one path is given, 3000 for
     * a single path.
     */
    private int maxSize;

    /**
     * Glide target that shows progressView when a load starts and hides it on success or failure.
     * A null progressView is skipped in every callback.
     */
    private final class ImagePreviewTarget extends com.bumptech.glide.request.target.GlideDrawableImageViewTarget implements View.OnClickListener {
        private View progressView;

        ImagePreviewTarget(ImageView imageView, View view) {
            super(imageView);
            this.progressView = view;
        }

        @Override
        public final void onLoadStarted(Drawable drawable) {
            super.onLoadStarted(drawable);
            if (this.progressView != null) {
                this.progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
            super.onResourceReady(resource, animation);
            if (this.progressView != null) {
                this.progressView.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onLoadFailed(Exception exception, Drawable drawable) {
            super.onLoadFailed(exception, drawable);
            if (this.progressView != null) {
                this.progressView.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onClick(View view) {
            // The request restarts only when one exists and is not already running, so an active
            // load is never begun a second time.
            if (getRequest() != null && !getRequest().isRunning()) {
                getRequest().begin();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_image_preview_layout, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Missing arguments give a null list, which goes to the empty branch below.
        this.imagePaths = getArguments() != null ? getArguments().getStringArrayList("Key.Image.Preview.Path") : null;
        PathUtils.filterExistingPaths(this.imagePaths);
        // With nothing to show, the preview closes itself after 300 ms. The offsets are never set
        // in this branch, so they stay 0 for the exit animation.
        if (this.imagePaths == null || this.imagePaths.size() == 0) {
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ImagePreviewFragment.this.closePreview();
                }
            }, 300);
        } else {
            this.maxSize = this.imagePaths.size() > 1 ? 1920 : 3000;
            this.photoView = (PhotoView) view.findViewById(R.id.photo_view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progress_Bar);
            Size imageSize = null;
            String path = this.imagePaths.get(0);
            // Only the first path is ever displayed.
            if (FileCheckUtils.exists(path)) {
                int rotation = BitmapUtils.getExifDegree(getContext(), PathUtils.toUri(path));
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds fills in the size and MIME type without decoding pixels. A -1
                // dimension or a null MIME type leaves imageSize null, and then no load is started
                // at all.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (!(options.outHeight == -1 || options.outWidth == -1 || options.outMimeType == null)) {
                    // Swap the dimensions when the image is rotated by 90 or 270 degrees
                    int width = rotation % 180 != 0 ? options.outHeight : options.outWidth;
                    int height = rotation % 180 != 0 ? options.outWidth : options.outHeight;
                    imageSize = new Size(width, height);
                }
            }
            int maxTextureSize = AppPreferences.getMaxTextureSize(getContext());
            if (imageSize != null) {
                // A landscape or square image caps its width at maxSize and derives its height
                // from the aspect ratio; a portrait image caps its height instead. For example, a
                // single 4000-wide landscape image gets width 3000.
                if (imageSize.getWidth() >= imageSize.getHeight()) {
                    if (imageSize.getWidth() > this.maxSize) {
                        imageSize = new Size(this.maxSize, (int) (((float) this.maxSize) / imageSize.getAspectRatio()));
                    }
                } else if (imageSize.getHeight() > this.maxSize) {
                    imageSize = new Size((int) (((float) this.maxSize) * imageSize.getAspectRatio()), this.maxSize);
                }
                // Both requested dimensions are divided by this sample size, which is chosen
                // against the device texture bound.
                int sampleSize;
                // Textures at or below 1024 fall back to a 1024 bound. The view then switches to a
                // software layer.
                if (maxTextureSize > 1024) {
                    sampleSize = BitmapUtils.calculateInSampleSize(maxTextureSize, maxTextureSize, imageSize.getWidth(), imageSize.getHeight());
                } else {
                    sampleSize = BitmapUtils.calculateInSampleSize(1024, 1024, imageSize.getWidth(), imageSize.getHeight());
                    ViewCompat.setLayerType(this.photoView, View.LAYER_TYPE_SOFTWARE, null);
                }
                this.photoView.setOnPhotoTapListener(this);
                // If starting the load throws, it is retried once with the sample size doubled,
                // which halves both requested dimensions. A failure on the retry propagates.
                try {
                    // For example, 3000x2250 with sample size 2 requests 1500x1125 from Glide.
                    Glide.with(getContext()).load(path).dontAnimate().override(imageSize.getWidth() / sampleSize, imageSize.getHeight() / sampleSize).into(new ImagePreviewTarget(this.photoView, this.progressBar));
                } catch (Throwable throwable) {
                    LogUtils.e(this.logTag, "error : " + throwable.getMessage());
                    throwable.printStackTrace();
                    sampleSize *= 2;
                    Glide.with(getContext()).load(path).dontAnimate().override(imageSize.getWidth() / sampleSize, imageSize.getHeight() / sampleSize).into(new ImagePreviewTarget(this.photoView, this.progressBar));
                }
            }
            // Anchor is half the screen width moved 30dp: to the right in RTL layouts, to the left
            // otherwise. offsetY is 49dp.
            this.offsetX = DimensionUtils.getScreenWidth(getContext()) / 2;
            if (DimensionUtils.isRtl(getContext())) {
                this.offsetX += DimensionUtils.dpToPx(getContext(), 30.0f);
            } else {
                this.offsetX -= DimensionUtils.dpToPx(getContext(), 30.0f);
            }
            this.offsetY = DimensionUtils.dpToPx(getContext(), 49.0f);
            FragmentTransitionUtils.animateEnter(view, this.offsetX, this.offsetY);
        }
    }

    @Override
    public final void onPhotoTap(ImageView imageView, float x, float y) {
        closePreview();
    }

    /**
     * closed makes removal happen at most once, even if both the delayed empty-list close and
     * onPhotoTap call it.
     */
    public final void closePreview() {
        if (!this.closed) {
            this.closed = true;
            FragmentTransitionUtils.removeFragment((AppCompatActivity) getActivity(), ImagePreviewFragment.class, this.offsetX, this.offsetY);
        }
    }
}
