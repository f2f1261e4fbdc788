/*
 * Binds FilterInfo items to RecyclerView tiles. An item with sort order Integer.MAX_VALUE becomes
 * a store tile; the rest show a thumbnail, name, download state and selection cover. Thumbnails
 * come from built-in icons, or from ImageCache under thumbKeyPrefix plus position or under the
 * item label. On a cache miss a ThumbLoadTask is tagged on the ImageView and run on the adapter's
 * executor; it renders or loads the bitmap under a static lock, caches it, and sets it only if the
 * view's tag still names it. A "progress" payload redraws only the cover and strength text, and
 * release() cancels pending tasks and frees the shared FilterApplier.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.utils.FileCheckUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.ErrorReporter;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.filter.FilterApplier;
import com.jalralin.collagemaker.filter.FilterManager;
import com.jalralin.collagemaker.filter.model.FilterInfo;
import com.jalralin.collagemaker.photoproc.graphicsitems.AsyncLoadTask;
import com.jalralin.collagemaker.storage.MaterialPaths;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.bean.FilterPack;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Static, so one lock serves every FilterAdapter. decodeFilter holds it for its whole body, so
     * at most one thumbnail is rendered, decoded or downloaded at a time across all instances.
     */
    private static final Lock decodeLock = new ReentrantLock();
    private Context context;
    private ImageCache imageCache;
    private ExecutorService executor;
    private Bitmap originalBitmap;
    private String pathPrefix;
    private String pathSuffix;
    /**
     * Cache-key prefix for thumbnails rendered from originalBitmap. The key is this prefix plus
     * the position, so prefix "f_" at position 3 gives "f_3". The path setters overwrite it.
     */
    private String thumbKeyPrefix;
    /**
     * Pending tasks. Each ThumbLoadTask adds itself in its constructor and leaves when it
     * finishes, when cancelOldTask replaces it, or when release() clears the list.
     */
    private List<ThumbLoadTask> loadTasks;
    private List<FilterInfo> filterItems;
    /**
     * Icon drawable ids shown when originalBitmap is null. Position i uses entry i; positions past
     * the end fall back to label-keyed cache bitmaps.
     */
    private List<Integer> builtinIcons;
    /**
     * At most one FilterApplier is kept. Each render in decodeFilter releases the previous one
     * first, and release() frees the last.
     */
    private FilterApplier filterProcessor;
    /**
     * Position drawn with the colored cover and strength text; its setter only stores it and
     * redraws nothing.
     */
    private int selectedPosition;
    private int strengthValue;
    private boolean showStrength;

    public FilterAdapter(Context context, ImageCache cache, String prefix, boolean showStrength)
    {
        this.context = context;
        this.filterItems = null;
        this.originalBitmap = null;
        this.imageCache = cache;
        this.builtinIcons = FilterManager.iconResIds;
        this.thumbKeyPrefix = prefix;
        this.loadTasks = new ArrayList<>();
        this.executor = AsyncLoadTask.createExecutor(1);
        this.showStrength = showStrength;
    }

    public final void setFilterItems(List<FilterInfo> items)
    {
        this.filterItems = items;
        notifyDataSetChanged();
    }

    public final List<FilterInfo> getFilterItems()
    {
        return this.filterItems;
    }

    /**
     * Returns the first index whose key plus strength equals the argument, ignoring case. Returns
     * -1 when none matches or no list is set. For example, an item with key "Film" and strength 2
     * matches "film2".
     */
    public final int findItemPosition(String key)
    {
        if(filterItems != null)
        {
            for(int i = 0; i < filterItems.size(); i++)
            {
                FilterInfo item = filterItems.get(i);
                if(key.equalsIgnoreCase(item.getKey() + item.getStrength()))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    public final void setStrengthValue(int value)
    {
        this.strengthValue = value;
    }

    public final void release()
    {
        // Called off the main thread it does nothing, so pending tasks and the FilterApplier stay
        // as they are.
        if (Looper.getMainLooper() != Looper.myLooper())
        {
            return;
        }

        for (ThumbLoadTask loadTask : loadTasks)
        {
            if (loadTask != null)
            {
                loadTask.cancel();
            }
        }
        loadTasks.clear();
        // The FilterApplier is released on the executor the load tasks use, not on the calling
        // thread.
        executor.submit(new Runnable()
                        {
                            @Override
                            public final void run()
                            {
                                if (filterProcessor != null)
                                {
                                    filterProcessor.release();
                                    filterProcessor = null;
                                }
                            }
                        }
        );
    }

    /**
     * Makes no notify call, so the cover moves only when the affected rows are rebound, for
     * example with the "progress" payload.
     */
    public final void setSelectedPosition(int position)
    {
        if (this.selectedPosition != position)
        {
            this.selectedPosition = position;
        }
    }

    public final int getSelectedPosition()
    {
        return this.selectedPosition;
    }

    public final FilterInfo getSelectedItem()
    {
        return getItem(this.selectedPosition);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Context c = parent.getContext();
        // attachToRoot is false because RecyclerView adds the item view itself; passing parent
        // still gives the view the parent's layout params.
        View itemView = LayoutInflater.from(c).inflate(R.layout.filter_thumb_item, parent, false);

        return new ThumbViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        FilterInfo item = this.filterItems.get(position);
        ThumbViewHolder vh = (ThumbViewHolder) holder;
        // Recycled holders may still show noneIcon from an earlier selected row. Only the
        // selected-row branch with showStrength and no effect name turns it back on.
        ViewUtils.setViewVisible(vh.noneIcon,false);
        // Integer.MAX_VALUE marks the store entry
        if(item.getSortOrder() == Integer.MAX_VALUE)
        {
            // Clearing the tag disowns any earlier load task; its onPostExecute then skips this
            // view because the tag no longer equals it.
            vh.thumb.setTag(null);
            ViewUtils.setViewVisible(vh.storeLayout, true);
            ViewUtils.setViewVisible(vh.loading, false);
            ViewUtils.setViewVisible(vh.reload, false);
            ViewUtils.setViewVisible(vh.lock, false);
            ViewUtils.setViewVisible(vh.thumb, false);
            ViewUtils.setViewVisible(vh.name, false);
            ViewUtils.setViewVisible(vh.thumbCover, false);
        }
        else
        {
            ViewUtils.setViewVisible(vh.thumb, true);
            ViewUtils.setViewVisible(vh.name, true);
            ViewUtils.setViewVisible(vh.storeLayout, false);
            vh.name.setText(item.getDisplayName());
            ViewUtils.setViewVisible(vh.loading, false);
            ViewUtils.setViewVisible(vh.reload, false);
            ViewUtils.setViewVisible(vh.lock, false);
            if(item.getStoreItem() != null)
            {
                // Download state is keyed by the store item's name plus strength. -1 shows the
                // reload icon, any other value shows the spinner, and no entry leaves both hidden
                // by the lines above.
                Integer state = CloudStoreManager.getInstance().getDownloadState(item.getStoreItem().name + item.getStrength());
                if(state != null)
                {
                    if(state == -1)
                    {
                        ViewUtils.setViewVisible(vh.loading, false);
                        ViewUtils.setViewVisible(vh.reload, true);
                    }
                    else
                    {
                        ViewUtils.setViewVisible(vh.loading, true);
                        ViewUtils.setViewVisible(vh.reload, false);
                    }
                }
                // The lock icon follows the item's isSelected(), independent of selectedPosition.
                if(item.isSelected())
                {
                    ViewUtils.setViewVisible(vh.lock, true);
                }
            }
            if(this.originalBitmap == null)
            {
                // Without originalBitmap, the first builtinIcons.size() positions show bundled
                // icons. Later positions show a bitmap cached under the item label, which is
                // loaded on a miss.
                if(position < this.builtinIcons.size())
                {
                    // No task may own a view that shows a built-in icon.
                    vh.thumb.setTag(null);
                    vh.thumb.setImageResource(this.builtinIcons.get(position));
                }
                else
                {
                    String key = item.getLabel();
                    Bitmap b = imageCache.get(key);
                    // An older task on this view is cancelled only when its path does not end with
                    // the new key; a task for the same key stays pending.
                    cancelOldTask(vh.thumb, key);
                    if(b == null)
                    {
                        // The placeholder shows until the task finishes. Tagging the view with the
                        // task makes that task the only one allowed to set this image.
                        vh.thumb.setImageResource(R.drawable.filter_original);
                        ThumbLoadTask loadTask = new ThumbLoadTask(vh.thumb, key, item, imageCache);
                        vh.thumb.setTag(loadTask);
                        loadTask.executeOnExecutor(executor, new Void[0]);
                    }
                    // On a hit, the cached bitmap replaces whatever the view showed, provided
                    // BitmapUtils.isValid accepts it.
                    if(BitmapUtils.isValid(b))
                    {
                        vh.thumb.setImageBitmap(b);
                    }
                }
            }
            else
            {
                // The default key is thumbKeyPrefix plus position. A tagged item with a label
                // whose effect file is missing is keyed by its label instead, matching the
                // label-file and download cases in decodeFilter.
                String key = this.thumbKeyPrefix + position;
                if(item.getTag() != null && item.getLabel() != null && !FileCheckUtils.exists(item.getFilterProperty().getEffectName()))
                {
                    key = item.getLabel();
                }
                Bitmap b = imageCache.get(key);
                cancelOldTask(vh.thumb, key);
                // A task starts only on a miss with a valid originalBitmap, which is shown
                // unfiltered until the rendered thumbnail arrives.
                if(b == null && BitmapUtils.isValid(this.originalBitmap))
                {
                    vh.thumb.setImageBitmap(this.originalBitmap);
                    ThumbLoadTask loadTask = new ThumbLoadTask(vh.thumb, key, item, imageCache);
                    vh.thumb.setTag(loadTask);
                    loadTask.executeOnExecutor(executor, new Void[0]);
                }
                if(BitmapUtils.isValid(b))
                {
                    vh.thumb.setImageBitmap(b);
                }
            }
            // The cover and strength text appear only on selectedPosition. The two modes differ in
            // which FilterProperty check decides whether a number is shown.
            if (this.showStrength)
            {
                if (position == this.selectedPosition)
                {
                    vh.thumbCover.setBackgroundColor(item.getColor());
                    vh.thumbCover.setVisibility(View.VISIBLE);
                    // With showStrength, an item with an effect name shows the strength number;
                    // one without shows noneIcon instead.
                    if (item.getFilterProperty().hasEffectName())
                    {
                        vh.strengthText.setText(String.valueOf(this.strengthValue));
                        vh.strengthText.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        vh.strengthText.setVisibility(View.GONE);
                        vh.noneIcon.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    vh.thumbCover.setVisibility(View.GONE);
                    vh.strengthText.setVisibility(View.GONE);
                }
            }
            else
            {
                if (position == this.selectedPosition)
                {
                    vh.thumbCover.setBackgroundColor(item.getColor());
                    vh.thumbCover.setVisibility(View.VISIBLE);
                    // Without showStrength, the number needs an effect class name and an effect id
                    // other than 10007; otherwise only the cover shows.
                    if (item.getFilterProperty().hasEffectClassName() && item.getFilterProperty().getEffectId() != 10007)
                    {
                        vh.strengthText.setText(String.valueOf(this.strengthValue));
                        vh.strengthText.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        vh.strengthText.setVisibility(View.GONE);
                    }
                }
                else
                {
                    vh.thumbCover.setVisibility(View.GONE);
                    vh.strengthText.setVisibility(View.GONE);
                }
            }
            vh.name.setBackgroundColor(item.getColor());
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads)
    {
        // A "progress" payload redraws only the cover and strength text, leaving the thumbnail and
        // its load task untouched. Any other payload list gets a full bind.
        if(payloads.contains("progress"))
        {
            FilterInfo item = this.filterItems.get(position);
            ThumbViewHolder vh = (ThumbViewHolder) holder;
            ViewUtils.setViewVisible(vh.noneIcon,false);
            if (this.showStrength)
            {
                // Unlike the full bind, a selected item without an effect name gets no cover here,
                // and noneIcon stays hidden.
                if (position != this.selectedPosition || !item.getFilterProperty().hasEffectName())
                {
                    vh.thumbCover.setVisibility(View.GONE);
                    vh.strengthText.setVisibility(View.GONE);
                }
                else
                {
                    vh.thumbCover.setBackgroundColor(item.getColor());
                    vh.thumbCover.setVisibility(View.VISIBLE);
                    vh.strengthText.setText(String.valueOf(this.strengthValue));
                    vh.strengthText.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                if (position == this.selectedPosition && item.getFilterProperty().hasEffectClassName())
                {
                    vh.thumbCover.setBackgroundColor(item.getColor());
                    vh.thumbCover.setVisibility(View.VISIBLE);
                    vh.strengthText.setText(String.valueOf(this.strengthValue));
                    vh.strengthText.setVisibility(item.getFilterProperty().getEffectId() != 10007 ? View.VISIBLE : View.GONE);
                }
                else
                {
                    vh.thumbCover.setVisibility(View.GONE);
                    vh.strengthText.setVisibility(View.GONE);
                }
            }
            vh.name.setBackgroundColor(item.getColor());
        }
        else
        {
            // The base implementation forwards to the two-argument onBindViewHolder, so this is a
            // full rebind.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public final int getItemCount()
    {
        return this.filterItems != null ? this.filterItems.size() : 0;
    }

    public final FilterInfo getItem(int position)
    {
        // Null when no list is set or when position is at or past the end.
        return this.filterItems != null ? (position < this.filterItems.size() ? this.filterItems.get(position) : null) : null;
    }

    /**
     * Returns true when the view had no task, or when its task was cancelled and untracked.
     * Returns false when the existing task's path ends with key. For example, a task for "f_3" is
     * cancelled when the view is rebound with key "f_5".
     */
    private boolean cancelOldTask(ImageView thumb, String key)
    {
        // This adapter only tags thumbs with null or a ThumbLoadTask, so the cast holds for its
        // own views.
        ThumbLoadTask oldTask = (ThumbLoadTask) thumb.getTag();
        if(oldTask == null)
        {
            return true;
        }
        if (!oldTask.path.endsWith(key))
        {
            oldTask.cancel();
            loadTasks.remove(oldTask);
            return true;
        }
        return false;
    }

    /**
     * A null bitmap is still stored and reported as an IllegalStateException; binding then takes
     * the built-in icon and label-cache path. No rebind is triggered.
     */
    public final void setOriginalBitmap(Bitmap original)
    {
        this.originalBitmap = original;
        if(original == null)
        {
            ErrorReporter.report(new IllegalStateException("FilterAdapter mOrgBitmap = null"));
        }
    }

    /**
     * Both setters rebuild thumbKeyPrefix from the two parts. Until the other part is set it is
     * null, and string concatenation writes "null", so prefix "f_" alone gives "f_null".
     */
    public final void setPathPrefix(String prefix)
    {
        this.pathPrefix = prefix;
        this.thumbKeyPrefix = this.pathPrefix + this.pathSuffix;
    }

    public final void setPathSuffix(String suffix)
    {
        this.pathSuffix = suffix;
        this.thumbKeyPrefix = this.pathPrefix + this.pathSuffix;
    }

    /**
     * Loads one thumbnail in the background for a given cache key and delivers it to the ImageView
     * that tagged it.
     */
    private final class ThumbLoadTask extends AsyncLoadTask
    {
        /**
         * Weak, so a pending task does not keep a discarded view alive; a cleared reference just
         * skips the display step.
         */
        private final WeakReference<ImageView> thumbRef;
        private final String path;
        private final FilterInfo filterItem;
        private final ImageCache imageCacheRef;

        @Override
        protected final Object doInBackground(Object[] params)
        {
            return decodeFilter();
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            Bitmap bitmap = (Bitmap) result;
            // Leaves loadTasks whatever the outcome. A cancelled task or a null bitmap caches and
            // shows nothing, so the placeholder stays.
            loadTasks.remove(this);
            if (!isCancelled() && bitmap != null)
            {
                // originalBitmap itself, returned for unchanged filters or failed label decodes,
                // is never put in the cache under a thumbnail key.
                if(bitmap != originalBitmap)
                {
                    imageCacheRef.put(path, bitmap);
                }
                ImageView image = thumbRef.get();
                // The tag check drops results for views rebound to another item or task since this
                // one started.
                if (image != null && image.getTag() == this)
                {
                    image.setImageBitmap(bitmap);
                }
            }
        }

        public ThumbLoadTask(ImageView imageView, String path, FilterInfo item, ImageCache cache)
        {
            this.thumbRef = new WeakReference<>(imageView);
            this.path = path;
            this.filterItem = item;
            this.imageCacheRef = cache;
            // Registers itself so release() and cancelOldTask can cancel it; construction happens
            // in onBindViewHolder.
            loadTasks.add(this);
        }

        /**
         * With a valid originalBitmap, tagged items try, in order, an existing effect file
         * (rendered), a local label file, a store download, then a named filter. Untagged items
         * return the original when unchanged and a rendered copy otherwise. Returns null when no
         * case applies.
         */
        private Bitmap decodeFilter()
        {
            Bitmap bmp = null;
            decodeLock.lock();
            try
            {
                if (BitmapUtils.isValid(originalBitmap))
                {
                    if (filterItem.getTag() != null)
                    {
                        if (FileCheckUtils.exists(filterItem.getFilterProperty().getEffectName()))
                        {
                            if (filterProcessor != null)
                            {
                                filterProcessor.release();
                                filterProcessor = null;
                            }
                            // A fresh FilterApplier is made for each render and fed originalBitmap
                            // and the item's FilterProperty; it stays in filterProcessor until the
                            // next render or release().
                            filterProcessor =  new FilterApplier(context);
                            filterProcessor.setBitmap(originalBitmap);
                            filterProcessor.updateFilterConfig(filterItem.getFilterProperty());
                            bmp = filterProcessor.getBitmap();
                        }
                        else if (FileCheckUtils.exists(filterItem.getLabel()))
                        {
                            // A label file that fails to decode falls back to the unfiltered
                            // originalBitmap.
                            bmp = BitmapUtils.decodeBitmap(context, PathUtils.toUri(filterItem.getLabel()), new BitmapFactory.Options());
                            if(bmp == null)
                            {
                                LogUtils.e("FilterAdapter", "doInBackground bmp = null");
                                bmp = originalBitmap;
                            }
                        }
                        else if (filterItem.getStoreItem() != null)
                        {
                            bmp = downloadThumb();
                        }
                        else
                        {
                            if (!TextUtils.isEmpty(filterItem.getFilterProperty().getFilterName()))
                            {
                                if (filterProcessor != null)
                                {
                                    filterProcessor.release();
                                    filterProcessor = null;
                                }
                                filterProcessor =  new FilterApplier(context);
                                filterProcessor.setBitmap(originalBitmap);
                                filterProcessor.updateFilterConfig(filterItem.getFilterProperty());
                                bmp = filterProcessor.getBitmap();
                            }
                        }
                    }
                    else
                    {
                        // An unchanged property returns originalBitmap itself, which onPostExecute
                        // shows but does not cache.
                        if (filterItem.getFilterProperty().isUnchanged())
                        {
                            bmp = originalBitmap;
                        }
                        else
                        {
                            if (filterProcessor != null)
                            {
                                filterProcessor.release();
                                filterProcessor = null;
                            }
                            filterProcessor =  new FilterApplier(context);
                            filterProcessor.setBitmap(originalBitmap);
                            filterProcessor.updateFilterConfig(filterItem.getFilterProperty());
                            bmp = filterProcessor.getBitmap();
                        }
                    }
                }
                else
                {
                    // With an invalid originalBitmap nothing is rendered. Only tagged items with a
                    // label file or store item can yield a bitmap; all others return null.
                    LogUtils.e("FilterAdapter", "Bitmap is recycled:" + path);
                    if (filterItem.getTag() != null)
                    {
                        if (FileCheckUtils.exists(filterItem.getLabel()))
                        {
                            bmp = BitmapUtils.decodeBitmap(context, PathUtils.toUri(filterItem.getLabel()), new BitmapFactory.Options());
                        }
                        else if (filterItem.getStoreItem() != null)
                        {
                            bmp = downloadThumb();
                        }
                    }
                }
                // The lock is released in finally, so an exception from rendering or downloading
                // does not leave other tasks blocked.
                return bmp;
            }
            finally {
                decodeLock.unlock();
            }
        }

        /**
         * Fetches thumbUrlPrefix + strength + ".jpg", copies it to "thumb" + strength + ".jpg" in the
         * filter's material folder, and decodes the copy; strength 3 gives "thumb3.jpg". Returns
         * null when the fetch fails or is empty, the folder can't be made, or an IOException
         * occurs.
         */
        private Bitmap downloadThumb()
        {
            File file = null;
            try {
                // get() blocks until the file is downloaded; it is reached only from decodeFilter
                // in doInBackground. Any exception is logged and leaves file null.
                file = Glide.with(context)
                        .load(((FilterPack) filterItem.getStoreItem()).thumbUrlPrefix + filterItem.getStrength() + ".jpg")
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            } catch (Exception e) {
                LogUtils.e("FilterAdapter", "download thumb failed : " + e.getMessage());
                e.printStackTrace();
            }

            if (file == null || file.length() <= 0)
            {
                return null;
            }

            File out = new File(MaterialPaths.getFilterPath(context, filterItem.getKey()));
            if (!out.exists())
            {
                if (!out.mkdirs())
                {
                    return null;
                }
            }

            File dstFile = new File(out, "thumb" + filterItem.getStrength() + ".jpg");
            try
            {
                // An existing destination file is reused and the copy writes into it; otherwise
                // the file is created first, and false from createNewFile leads to null.
                if (dstFile.exists() || dstFile.createNewFile())
                {
                    FileCheckUtils.copyFile(file.getAbsolutePath(), dstFile.getAbsolutePath());
                    return BitmapUtils.decodeBitmap(context, Uri.fromFile(dstFile), new BitmapFactory.Options());
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }



    }

    /**
     * Looks up the child views of filter_thumb_item once per holder; the casts assume those ids
     * have these view types in the layout.
     */
    private static final class ThumbViewHolder extends RecyclerView.ViewHolder
    {
        AppCompatImageView thumb;
        AppCompatImageView thumbCover;
        TextView name;
        CircularProgressView loading;
        ImageView reload;
        AppCompatImageView lock;
        View storeLayout;
        TextView strengthText;
        AppCompatImageView noneIcon;

        public ThumbViewHolder(View itemView)
        {
            super(itemView);
            thumb = (AppCompatImageView) itemView.findViewById(R.id.filter_thumb);
            thumbCover = (AppCompatImageView) itemView.findViewById(R.id.filter_thumb_cover);
            name = (TextView) itemView.findViewById(R.id.filter_name);
            loading = (CircularProgressView) itemView.findViewById(R.id.image_loading);
            reload = (ImageView) itemView.findViewById(R.id.image_reload);
            lock = (AppCompatImageView) itemView.findViewById(R.id.lock);
            storeLayout = itemView.findViewById(R.id.store_layout);
            strengthText = (TextView) itemView.findViewById(R.id.tv_strength);
            noneIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_none);
        }
    }
}
