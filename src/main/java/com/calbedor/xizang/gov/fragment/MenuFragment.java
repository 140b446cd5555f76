/*
 * Left menu built in code: a ListView over four fixed titles, where a tap passes the tapped title
 * string to the listener. Since the adapter shows TITLES itself, position indexes that same array.
 */
package com.calbedor.xizang.gov.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 左侧菜单. A tap hands the item's title to the listener; MainActivity switches on these titles.
 */
public class MenuFragment extends Fragment {

    private static final String[] TITLES = {"离线阅读", "设置", "关于我们", "推荐给朋友"};

    /**
     * A plain field that is not kept in saved state. setListenter must run before the first tap,
     * or the tap throws NullPointerException, and a fragment recreated by the system starts with
     * it null again.
     */
    private OnMenuItemClickListenter mListenter;

    public void setListenter(OnMenuItemClickListenter listenter) {
        mListenter = listenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, TITLES));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListenter.onMenuItemClick(TITLES[position]);
            }
        });
        return listView;
    }

    public interface OnMenuItemClickListenter {
        void onMenuItemClick(String title);
    }
}
