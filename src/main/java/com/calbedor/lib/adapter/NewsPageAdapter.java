/*
 * Supplies a ViewPager with one page per menu. Each page's fragment comes from TRSFragmentFactory
 * for that menu, and its tab title is the menu title. The menu list is held by reference, and
 * getCount reads its size on every call.
 */
package com.calbedor.lib.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calbedor.lib.bean.TRSMenu;
import com.calbedor.lib.factory.TRSFragmentFactory;

import java.util.List;

/**
 * 每个菜单一页，页面由 TRSFragmentFactory 按菜单类型生成，页标题是菜单标题
 */
public class NewsPageAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private List<TRSMenu> mMenus;

    public NewsPageAdapter(Context context, List<TRSMenu> menus, FragmentManager fm) {
        super(fm);
        mContext = context;
        mMenus = menus;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position; after
        // that the existing fragment is reused.
        return TRSFragmentFactory.getInstance().getFragemntByMenu(mContext, mMenus.get(position));
    }

    @Override
    public int getCount() {
        return mMenus.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mMenus.get(position).getTitle();
    }
}
