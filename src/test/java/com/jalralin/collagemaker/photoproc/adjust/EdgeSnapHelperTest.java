/*
 * One test of EdgeSnapHelper.snapOffset, built with 10 and 30. A 20-pixel drag away from the start
 * rectangle passes unchanged. A drag of -15 from 20 would stop 5 short of the start; instead the
 * helper returns -20, which lands the box back on its start position, and it reports that
 * horizontal movement is no longer allowed.
 */
package com.jalralin.collagemaker.photoproc.adjust;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.PointF;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EdgeSnapHelperTest {

    @Test
    public void dragBackNearTheStartSnapsOntoTheCentre() {
        EdgeSnapHelper helper = new EdgeSnapHelper(10, 30);
        RectF start = new RectF(0, 0, 100, 100);

        PointF away = helper.snapOffset(20, 0, start, new RectF(start));
        assertEquals(20f, away.x, 0f);

        RectF moved = new RectF(20, 0, 120, 100);
        PointF back = helper.snapOffset(-15, 0, start, moved);
        assertEquals(-20f, back.x, 0f);
        assertEquals(0f, back.y, 0f);
        assertEquals(false, helper.isAllowMoveX());
    }
}
