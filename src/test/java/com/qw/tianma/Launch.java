package com.qw.tianma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.qw.tianma.start.GuideActivity;
import com.qw.tianma.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start here: `mvn -q test -Dtest=Launch` opens StartActivity as the launcher does and
 * follows each screen that opens, printing it. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        while (true) {
            System.out.println("screen: " + activity.getClass().getName());
            if (activity instanceof MainActivity) {
                WebView webView = activity.findViewById(R.id.wv_main);
                System.out.println("loads: " + shadowOf(webView).getLastLoadedUrl());
                return;
            }
            if (activity instanceof GuideActivity) {
                ((ViewPager) activity.findViewById(R.id.guide_viewpager)).setCurrentItem(1);
                shadowOf(Looper.getMainLooper()).idle();
                activity.findViewById(R.id.img_start).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            intent = shadowOf(activity).getNextStartedActivity();
            Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(next, intent).setup().get();
        }
    }
}
