package com.qw.tianma.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.qw.tianma.MainActivity;
import com.qw.tianma.R;
import com.qw.tianma.utils.KeyConstants;
import com.qw.tianma.utils.QWStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent splashThenNext() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensGuide() {
        assertEquals(GuideActivity.class.getName(), splashThenNext().getComponent().getClassName());
    }

    @Test
    public void currentVersionOpensMain() {
        QWStorage.setStringValue(RuntimeEnvironment.getApplication(), KeyConstants.STORAGE_KEY_VERSION, "1.0");
        assertEquals(MainActivity.class.getName(), splashThenNext().getComponent().getClassName());
    }

    @Test
    public void guideDotsFollowPageAndStartButtonStoresVersion() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        LinearLayout dots = guide.findViewById(R.id.linear_dot);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());

        pager.setCurrentItem(1);
        assertFalse(dots.getChildAt(0).isSelected());
        assertTrue(dots.getChildAt(1).isSelected());

        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.img_start).performClick();
        assertEquals("1.0", QWStorage.getStringValue(guide, KeyConstants.STORAGE_KEY_VERSION, ""));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
