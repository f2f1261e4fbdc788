/*
 * Glide target for a store image that shows a progress view while loading and a retry view on
 * failure, and hides both once the drawable is ready. Tapping the retry view restarts the same
 * Glide request when the network is available; otherwise a network-unavailable toast is shown. At
 * load start, an http URL's image is checked against Glide's default internal disk cache by
 * hashing the URL the way Glide names cache files. When no such file exists, the load is marked as
 * a pending network load and its start time is recorded.
 */
package com.jalralin.collagemaker.store;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;
import com.jalralin.baseutils.utils.NetworkUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class RetryImageTarget extends com.bumptech.glide.request.target.GlideDrawableImageViewTarget implements View.OnClickListener {
    /**
     * Shared by all instances and created on first use, so its key cache carries over between
     * targets.
     */
    private static CacheKeyDigester keyDigester = null;
    private View progressView;
    private View retryView;
    private long loadStartTime;
    /**
     * Set to null in the constructor; with no condition, a click with network available restarts
     * the request.
     */
    private RetryCondition retryCondition;
    private String imageUrl;
    /**
     * Becomes true only in onLoadStarted, when the expected disk-cache file is absent.
     */
    private boolean pendingNetworkLoad = false;

    public RetryImageTarget(ImageView imgView, View progressView, View retryView, String imgUrl) {
        super(imgView);
        this.progressView = progressView;
        this.retryView = retryView;
        this.retryView.setOnClickListener(this);
        this.retryCondition = null;
        this.imageUrl = imgUrl;
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // Loading state shows progress and hides retry; onLoadFailed and onResourceReady switch
        // the views back.
        progressView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        // Only URLs starting with "http" are checked against the disk cache. A null URL or a
        // non-matching getRequest() skips the check, so pendingNetworkLoad stays false.
        if (imageUrl != null && getRequest() instanceof com.bumptech.glide.request.GenericRequest && imageUrl.startsWith("http")) {
            // A network load is pending when the image is not yet in the disk cache
            boolean cached = false;
            File cacheDir = CollageMakerApplication.getAppContext().getCacheDir();
            if (cacheDir != null) {
                // Glide's default internal disk cache folder; a missing folder means the image
                // counts as not cached.
                File diskCacheDir = new File(cacheDir, "image_manager_disk_cache");
                if (diskCacheDir.isDirectory()) {
                    if (keyDigester == null) {
                        keyDigester = new CacheKeyDigester();
                    }
                    // The expected file name is the SHA-256 hex of the URL signature plus ".0",
                    // the file for the entry's first value.
                    String cacheFileName = keyDigester.computeKey(new com.bumptech.glide.signature.StringSignature(imageUrl)) + ".0";
                    cached = new File(diskCacheDir, cacheFileName).exists();
                }
            }
            if (!cached) {
                pendingNetworkLoad = true;
                loadStartTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        retryView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public final void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
        super.onResourceReady(resource, glideAnimation);
        progressView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
    }

    @Override
    public final void onClick(View view) {
        if (NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
            // A refusing condition suppresses the restart; the toast appears only when the network
            // is unavailable.
            if (retryCondition == null || retryCondition.canRetry()) {
            	getRequest().begin();
            }
            return;
        }
        Toast.makeText(CollageMakerApplication.getAppContext(), R.string.network_unavailable, Toast.LENGTH_LONG).show();
    }

    // Computes the SHA-256 based disk cache file name of a key
    private static final class CacheKeyDigester {
        /**
         * Holds at most 1000 keys, so hashed names are reused without unbounded growth.
         */
        private final com.bumptech.glide.util.LruCache<com.bumptech.glide.load.Key, String> keyCache = new com.bumptech.glide.util.LruCache<>(1000);

        public final String computeKey(com.bumptech.glide.load.Key key) {
            String safeKey;
            // The lock covers only the lookup and the insert, so two threads missing the same key
            // both hash it and store the same string.
            synchronized (keyCache) {
                safeKey = keyCache.get(key);
            }
            if (safeKey == null) {
                try {
                    MessageDigest instance = MessageDigest.getInstance("SHA-256");
                    // The key writes its bytes into the digest, and the hex of the digest becomes
                    // the file-name stem.
                    key.updateDiskCacheKey(instance);
                    safeKey = com.bumptech.glide.util.Util.sha256BytesToHex(instance.digest());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                synchronized (keyCache) {
                    keyCache.put(key, safeKey);
                }
            }
            return safeKey;
        }
    }

    public interface RetryCondition {
        boolean canRetry();
    }
}
