package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.utils.ClickUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.presenter.BasePresenter;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageStickerFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // The clock restarts with each test while the process-wide singletons stay: start them anew
    @Before
    public void newProcessState() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.<Map<?, ?>>getStaticField(ClickUtils.class, "lastClickTimes").clear();
        ReflectionHelpers.setStaticField(CloudStoreManager.class, "instance", null);
        ItemUtils.clearItems();
        ItemHolder.getInstance().stickerItem = null;
    }

    static void writeImage(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The home screen opens the editor on a photo, as the gallery's pick does, and it opens a tool. */
    static ImageEditActivity openTool(Application app, int button) throws Exception {
        File photo = new File(app.getFilesDir(), "edit.jpg");
        writeImage(photo, 0xFF3366CC);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BasePresenter.openImageEdit(main, photo.getAbsolutePath(), 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (!ImageEditActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && (ItemUtils.getImageItem() == null || ItemUtils.getImageItem().getBitmap() == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        click(editor.findViewById(button));
        return editor;
    }

    static void click(View view) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static RecyclerView laidOut(ImageEditActivity editor, int id) {
        RecyclerView list = (RecyclerView) editor.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        return list;
    }

    private static EmojiItem tapSticker(ImageEditActivity editor, int row) {
        int before = ItemHolder.getInstance().imageLayerItems.size();
        click(laidOut(editor, R.id.recyclerView).getChildAt(row));
        assertEquals(before + 1, ItemHolder.getInstance().imageLayerItems.size());
        EmojiItem added = (EmojiItem) ItemHolder.getInstance().getSelectedItem();
        assertTrue(ItemHolder.getInstance().items.contains(added));
        return added;
    }

    @Test
    public void tappingABundledStickerAddsItToTheEditor() throws Exception {
        ImageEditActivity editor = openTool(app, R.id.btn_sticker);
        assertTrue(FragmentFactory.findFragment(editor, ImageStickerFragment.class).isVisible());
        // Row 0 is the sticker icon; with nothing downloaded, sticker_1 follows it
        EmojiItem sticker = tapSticker(editor, 1);
        assertTrue(sticker.getStickerUri().toString().endsWith("/" + R.drawable.sticker_1));
    }

    @Test
    public void aDownloadedStickerIsListedBeforeTheBundledOnes() throws Exception {
        try (FileOutputStream out = app.openFileOutput("sticker.json", 0)) {
            out.write("{\"version\":1,\"items\":[{\"packageID\":\"a.b.sticker_star\",\"activeType\":0}]}".getBytes("UTF-8"));
        }
        File png = new File(AppPreferences.getSavePath(app) + "/.sticker/sticker_star.png");
        writeImage(png, 0xFFFFCC00);
        StoreResourceUtils.getSharedPreferences(app).edit().putLong("sticker_starDownloadTime", 1L).commit();

        ImageEditActivity editor = openTool(app, R.id.btn_sticker);
        RecyclerView list = laidOut(editor, R.id.recyclerView);
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(png.getAbsolutePath(), tapSticker(editor, 1).getStickerUri().getPath());
    }
}
