/*
 * Shows a grid of store stickers under an optional header and loads each thumbnail on a shared
 * executor. Binding a sticker row starts a LoadStickerTask, which takes that sticker's per-name
 * lock, copies the remote icon into a local cache file when the file is missing, and then decodes
 * the file at thumbnail size. The task shows the row's progress view and hides its retry view
 * around the work. A failed load leaves the retry button visible and tagged with its sticker, and
 * a click on it starts a new task for the same row. The VIP flag, read at construction and in
 * refresh, decides both the header height and whether lock badges show.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileCheckUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.helper.sticker.StickerHandler;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.AsyncLoadTask;
import com.jalralin.collagemaker.storage.MaterialPaths;
import com.jalralin.collagemaker.store.bean.StickerItem;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Row 0 is a header that only VIP users see; stickers fill rows 1..n, so list index = position -
 * 1.
 */
public final class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.StickerViewHolder> {

    /**
     * One executor shared by every load and retry task this adapter starts.
     */
    ExecutorService executor = AsyncLoadTask.createExecutor(5);
    /**
     * One lock per sticker name, so two tasks for the same sticker never fill its cache file at
     * once.
     */
    private final ConcurrentHashMap<String, Lock> stickerLocks = new ConcurrentHashMap<>();
    /**
     * Created once in the constructor and reused for every row.
     */
    private final LayoutInflater inflater;
    private Context context;
    private List<StickerItem> stickers;
    /**
     * Cached copy of the VIP status. It changes only in the constructor and in refresh, so a
     * change of status shows only after refresh is called.
     */
    private boolean isVip;

    public StickerGridAdapter(Context context, List<StickerItem> list) {
        this.context = context;
        this.stickers = list;
        this.inflater = LayoutInflater.from(this.context);
        this.isVip = StoreResourceUtils.isPro(this.context);
    }

    @Override
    public final StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position has its own view type, so only the header (type 0) gets
        // sticker_item_layout. A recycled holder is only reused at the same position.
        final View itemView = inflater.inflate(viewType == 0 ? R.layout.sticker_item_layout
                        : R.layout.sticker_item_layout2,
                parent, false);
        return new StickerViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(final StickerViewHolder holder, int position) {
        if (position == 0) {
            // A height of 0 hides the header for non-VIP users without removing the row, so
            // sticker positions never shift.
            holder.itemView.getLayoutParams().height =
                    isVip ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        } else {
            final StickerItem sticker = stickers.get(position - 1);
            // Clears the old image first, so the previous bitmap isn't shown while the new load
            // runs.
            holder.stickerImage.setImageDrawable(null);
            // The pro badge shows only to non-VIP users, and only for stickers reported as locked.
            // VIP users never see it.
            ViewUtils.setViewVisible(holder.proView,
                    !isVip && StoreResourceUtils.isLocked(context, sticker.name));
            // A new task starts on every bind, including a rebind of the same row. Tasks for the
            // same sticker name share one lock, so they run their file work one after another.
            new LoadStickerTask(holder.stickerImage, holder.progressBar, holder.retryButton,
                    sticker
            ).executeOnExecutor(executor);

            // The retry click reads its sticker from this tag rather than capturing it, so the
            // listener stays valid if the row is bound again.
            holder.retryButton.setTag(sticker);
            holder.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new LoadStickerTask(holder.stickerImage, holder.progressBar, v,
                            (StickerItem) v.getTag()
                    ).executeOnExecutor(executor);
                }
            });
            // The row's own tag is the sticker, for any code that handles clicks on the row.
            holder.itemView.setTag(sticker);
        }
    }

    /**
     * Re-reads VIP status and rebinds every row, so the header height and the pro badges update
     * together.
     */
    public final void refresh() {
        this.isVip = StoreResourceUtils.isPro(this.context);
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // A null list gives no rows at all, not even the header. Otherwise the count is stickers +
        // 1.
        return stickers == null ? 0 : stickers.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        return position;
    }

    /**
     * Loads one sticker thumbnail off the main thread. Views are held weakly, so a pending task
     * never keeps a recycled or destroyed row alive.
     */
    final class LoadStickerTask extends AsyncLoadTask<Void, Void, Bitmap> {

        private final Lock lock;
        private final WeakReference<ImageView> imageRef;
        private final WeakReference<CircularProgressView> progressRef;
        private final WeakReference<View> viewRef;
        private final StickerItem sticker;

        LoadStickerTask(ImageView imageView, CircularProgressView progressBar, View view,
                        StickerItem sticker) {
            Lock newLock = new ReentrantLock();
            // putIfAbsent returns the lock already stored for the name, so every task for one name
            // uses the first lock stored. newLock is stored and used only when no lock existed
            // yet. A null sticker gets a private lock that no other task shares.
            Lock stickerLock = sticker == null ? null : stickerLocks.putIfAbsent(sticker.name, newLock);
            this.lock = stickerLock != null ? stickerLock : newLock;
            this.imageRef = new WeakReference<>(imageView);
            this.progressRef = new WeakReference<>(progressBar);
            this.viewRef = new WeakReference<>(view);
            this.sticker = sticker;
        }

        /**
         * Runs on the executor thread. Returns null for a null sticker. Otherwise it holds the
         * sticker lock through the whole check, download, copy and decode, so a second task for
         * the same name waits and then finds the cache file already written.
         */
        private Bitmap loadBitmap() {
            if (sticker == null) {
                return null;
            }
            lock.lock();
            String stickerPath = MaterialPaths.getStickerPath(CollageMakerApplication
                    .getAppContext());
            // Cache file is <sticker dir>/<id>.png. When it exists, no network fetch happens.
            String filePath = stickerPath + "/" + sticker.name + ".png";
            try {
                if (!FileCheckUtils.exists(filePath)) {
                    File file = null;
                    try {
                        // Glide's downloadOnly at original size yields the downloaded file, and
                        // get() blocks this background thread until the download finishes or
                        // fails. A failure is only logged and leaves file null.
                        file = Glide.with(context).load(sticker.iconUrl)
                                              .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An empty or failed fetch is not copied, so no zero-length cache file is left
                    // behind.
                    if (file != null && file.length() > 0) {
                        File directory = new File(stickerPath);
                        // The sticker directory is created on first use. If it cannot be created,
                        // the copy is skipped and the decode below gets no file to read.
                        if (directory.exists() || directory.mkdirs()) {
                            File targetFile = new File(filePath);
                            try {
                                // The target file is created when it is absent, and the downloaded
                                // content is then copied into it. An IOException here is only
                                // logged and falls through to the decode.
                                if (targetFile.exists() || targetFile.createNewFile()) {
                                    FileCheckUtils.copyFile(file.getAbsolutePath(),
                                            targetFile.getAbsolutePath());
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Decoding is tried even when nothing was cached; a null result makes
                // onPostExecute show the retry button. Target size is 70dp in pixels, e.g. 210px
                // at density 3.
                return StickerHandler.loadStickerBitmap(PathUtils.toUri(filePath),
                        DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 70.0f));
            } finally {
                lock.unlock();
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Progress shows and the retry view hides before the work starts, so a failed row
            // cannot be retried again while this attempt runs.
            ViewUtils.setViewVisible(progressRef.get(), true);
            ViewUtils.setViewVisible(viewRef.get(), false);
        }

        @Override
        protected final Bitmap doInBackground(Void[] voids) {
            // Only the bitmap work runs off the main thread; all view changes happen in
            // onPreExecute and onPostExecute.
            return loadBitmap();
        }

        @Override
        protected final void onPostExecute(Bitmap bitmap) {
            // The tag is cleared before the cancel check, so it is cleared even when the task was
            // cancelled.
            View view = viewRef.get();
            if (view != null) {
                view.setTag(null);
            }

            if (isCancelled()) {
                return;
            }

            if (bitmap == null) {
                // On failure the retry button is shown and the progress hidden, but only while the
                // retry view still exists. Its tag gets the sticker back for the retry click.
                if (view != null) {
                    view.setTag(sticker);
                    ViewUtils.setViewVisible(view, true);
                    ViewUtils.setViewVisible(progressRef.get(), false);
                }
                return;
            }

            // The bitmap is set only if the image view can still be reached. Otherwise the result
            // is dropped and the progress view is left as it was.
            ImageView imageView = imageRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
                ViewUtils.setViewVisible(progressRef.get(), false);
            }
        }
    }

    public final class StickerViewHolder extends BaseViewHolder {
        CircularProgressView progressBar;
        ImageView stickerImage;
        private View retryButton;
        private View proView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder. The header branch of onBindViewHolder uses
            // none of these fields.
            progressBar = (CircularProgressView) itemView.findViewById(R.id.sticker_progressbar);
            retryButton = itemView.findViewById(R.id.btn_retry);
            stickerImage = (ImageView) itemView.findViewById(R.id.sticker);
            proView = itemView.findViewById(R.id.pro);
        }
    }
}
