/*
 * Feeds a ViewPager one fresh ItemFragment per channel, built on demand with the channel's url and
 * title as arguments, and uses the titles as page titles.
 */
package com.calbedor.xizang.gov.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calbedor.xizang.gov.bean.TRSChannel;
import com.calbedor.xizang.gov.fragment.ItemFragment;

import java.util.List;

/**
 * 首页频道页：每个频道一个 ItemFragment，参数为频道的 url 和标题。
 */
public class MenuInfoPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference, not copied: changing the caller's list and then calling
     * notifyDataSetChanged changes the pages.
     */
    private List<TRSChannel> mChannels;

    public MenuInfoPageAdapter(FragmentManager fm, List<TRSChannel> channels) {
        super(fm);
        mChannels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        TRSChannel channel = mChannels.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("key_url", channel.getUrl());
        bundle.putString("key_title", channel.getTitle());
        // getItem runs each time a page is not currently held, and the saved state of a page
        // scrolled away is restored onto the new fragment returned here.
        Fragment fragment = new ItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return mChannels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mChannels.get(position).getTitle();
    }

    // 频道列表重新加载后重建所有页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
