/*
 * Builds a tabbed news page: onCreate requests a menu list from the fragment's URL, and
 * onCreateView wires a ViewPager and indicator to an adapter built over that same list. When the
 * reply arrives, the list is refilled in place and the adapter and indicator are refreshed. The
 * network reply and view creation can therefore finish in either order.
 */
package com.calbedor.lib.fragment.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calbedor.lib.R;
import com.calbedor.lib.adapter.NewsPageAdapter;
import com.calbedor.lib.app.TRSApplication;
import com.calbedor.lib.base.TRSUrlFragment;
import com.calbedor.lib.bean.TRSMenu;
import com.calbedor.lib.view.TRSIndicator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 功能描述: 标准新闻类列表
 */
public class NewsFragment extends TRSUrlFragment {
    /**
     * Shared with the adapter by reference. It is cleared and refilled, never reassigned, so the
     * adapter sees the new items.
     */
    List<TRSMenu> menuList;
    NewsPageAdapter adapter;
    TRSIndicator tab;
    ViewPager viewPager;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuList=new ArrayList<>();
        OkHttpUtils.get().url(getUrl()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                Toast.makeText(TRSApplication.App(), "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                List<TRSMenu> chan = (List) new TRSMenu().fromArray(response);
                menuList.clear();
                menuList.addAll(chan);
                // The views may not exist yet if the reply beats onCreateView; the adapter then
                // picks up the already filled list when it is built.
                if(adapter!=null)
                adapter.notifyDataSetChanged();
                if(tab!=null)
                tab.setViewPager(viewPager, 0);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_news, null);
        viewPager= (ViewPager) view.findViewById(R.id.viewpager);
        tab=(TRSIndicator) view.findViewById(R.id.tab);
        adapter=new NewsPageAdapter(getActivity(),menuList,getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        viewPager.setOffscreenPageLimit(3);
        return view;
    }
}
