/*
 * Shows a two-page first-run guide in a ViewPager with one indicator dot per page. initView
 * inflates the pages, wires the start button on the second page and keeps the dots in step with
 * the selected page. initDot then builds the dots, so it must run after initView has filled the
 * page list and found the dot container. Tapping start records the current version name and opens
 * MainActivity.
 */
package com.qw.tianma.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qw.tianma.MainActivity;
import com.qw.tianma.R;
import com.qw.tianma.adapter.MyPagerAdapter;
import com.qw.tianma.utils.AppUtils;
import com.qw.tianma.utils.KeyConstants;
import com.qw.tianma.utils.QWStorage;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {
    /**
     * Page views handed to the adapter. Its size also sets how many dots are built.
     */
    private ArrayList<View> viewArrayList = new ArrayList<>();
    private ViewPager viewPager;
    private LinearLayout.LayoutParams mDotParams;
    /**
     * 底部小圆点
     */
    private List<ImageView> dots = new ArrayList<>();
    private LinearLayout linear_dot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
        initDot();
    }

    private void initView() {

        View guide_one = LayoutInflater.from(this).inflate(R.layout.view_guide_one, null, false);
        viewArrayList.add(guide_one);
        View guide_two = LayoutInflater.from(this).inflate(R.layout.view_guide_two, null, false);
        viewArrayList.add(guide_two);
        View btn = guide_two.findViewById(R.id.img_start);
        btn.setOnClickListener(v -> {
            // Saving the current version name makes StartActivity skip this guide until the
            // version name changes.
            QWStorage.setStringValue(GuideActivity.this, KeyConstants.STORAGE_KEY_VERSION, AppUtils.getVersionName(GuideActivity.this));
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
            // Finishing removes the guide from the back stack, so Back from MainActivity does not
            // return here.
            GuideActivity.this.finish();
        });
        //底部小点的容器
        linear_dot = findViewById(R.id.linear_dot);
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(viewArrayList);
        viewPager = findViewById(R.id.guide_viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one dot ends up selected: the one whose index equals the new page.
                // Before initDot runs the list is empty and the loop does nothing.
                for (int i = 0; i < dots.size(); i++) {
                    dots.get(i).setSelected(i == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(myPagerAdapter);
        myPagerAdapter.notifyDataSetChanged();
    }

    //初始化底部小点
    private void initDot() {
        mDotParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts 10 dp to pixels for this screen, e.g. 30 px at a density of 3.0.
        mDotParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        for (int i = 0; i < viewArrayList.size(); i++) {
            ImageView dot = new ImageView(getApplicationContext());
            dot.setImageResource(R.drawable.dot);
            dot.setSelected(false);
            linear_dot.addView(dot, mDotParams);
            dots.add(dot);
        }
        // Page 0 is shown first, so its dot starts selected. This needs at least one page.
        dots.get(0).setSelected(true);
    }
}
