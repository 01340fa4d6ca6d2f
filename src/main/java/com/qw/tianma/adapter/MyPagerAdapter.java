/*
 * Pages through a fixed list of prebuilt views, with optional titles looked up by index. Each
 * page's key object is the view itself.
 */
package com.qw.tianma.adapter;

import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
    private String[] titles;
    List<View> viewList;

    public MyPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    public MyPagerAdapter(List<View> viewList, String[] titles) {
        this.viewList = viewList;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Comparing by identity works because instantiateItem returns the same view it adds.
        return view == object;
    }

    /**
     * Removes the view at this position. The container must be a ViewPager for the cast to
     * succeed.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(viewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null) {
            // titles needs at least as many entries as there are views, or indexing throws.
            return titles[position];
        } else {
            // The base PagerAdapter returns null here, so the page has no title.
            return super.getPageTitle(position);
        }
    }
}
