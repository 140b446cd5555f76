/*
 * Fragment that only inflates the fragemnt_menu layout and returns it as its view. It inflates
 * without a parent, so no container layout params apply.
 */
package com.calbedor.lib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.lib.R;

public class MenuFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView =inflater.inflate(R.layout.fragemnt_menu,null);


        return contentView;
    }
}
