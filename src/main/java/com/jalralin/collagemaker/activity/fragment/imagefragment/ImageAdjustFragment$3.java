package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;

import java.lang.reflect.Field;

/**
 * Resizes every tab to its text width, with a 60 dp minimum and 14 dp side margins. For example, a
 * 40 dp label becomes 60 dp wide and takes 88 dp with margins.
 */
final class ImageAdjustFragment$3 implements Runnable {
    final ImageAdjustFragment this$0;
    final TabLayout val$tabLayout;

    ImageAdjustFragment$3(ImageAdjustFragment imageAdjustFragment, TabLayout tabLayout) {
        this.this$0 = imageAdjustFragment;
        this.val$tabLayout = tabLayout;
    }

    @Override
    public final void run() {
        TabLayout tabLayout = this.val$tabLayout;
        int horizontalMargin = DimensionUtils.dpToPx(this.this$0.context, 14.0f);
        int minWidth = DimensionUtils.dpToPx(this.this$0.context, 60.0f);
        try {
            // Reaches the private fields "mTabStrip" and "mTextView" by reflection. If a field is
            // absent, the exception is printed and the remaining tabs keep their layout. A
            // ClassCastException is not caught.
            Field declaredField = tabLayout.getClass().getDeclaredField("mTabStrip");
            declaredField.setAccessible(true);
            LinearLayout linearLayout = (LinearLayout) declaredField.get(tabLayout);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View childAt = linearLayout.getChildAt(i);
                Field textViewField = childAt.getClass().getDeclaredField("mTextView");
                textViewField.setAccessible(true);
                TextView textView = (TextView) textViewField.get(childAt);
                // Removing the padding makes the tab width equal to the text width.
                childAt.setPadding(0, 0, 0, 0);
                int width = textView.getWidth();
                // A width of 0 means the tab is not laid out yet. measure(0, 0) uses UNSPECIFIED
                // specs and gives the natural text width.
                if (width == 0) {
                    textView.measure(0, 0);
                    width = textView.getMeasuredWidth();
                }
                if (width < minWidth) {
                    width = minWidth;
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                layoutParams.width = width;
                layoutParams.leftMargin = horizontalMargin;
                layoutParams.rightMargin = horizontalMargin;
                childAt.setLayoutParams(layoutParams);
                childAt.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
