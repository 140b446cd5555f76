/*
 * Supplies the pages for a TabFragment of menus: the base class passes in the menu list and gets
 * back a NewsPageAdapter that uses the child fragment manager.
 */
package com.calbedor.lib.fragment.news;

import android.support.v4.view.PagerAdapter;

import com.calbedor.lib.adapter.NewsPageAdapter;
import com.calbedor.lib.bean.TRSMenu;
import com.calbedor.lib.fragment.base.TabFragment;

import java.util.List;

/**
 * 功能描述:用于展示普通新闻内容
 */
public class NewsTabFragment extends TabFragment<TRSMenu>{

    @Override
    protected PagerAdapter createAdapter(List<TRSMenu> data) {
        PagerAdapter adapter=new NewsPageAdapter(getActivity(),data,getChildFragmentManager() );
        return adapter;
    }

}
