/*
 * Settings screen that inflates the settings layout and hands its rows to helpers. CacheHelper
 * gets the cache size display and clearing, UpdateHelper the update check, and WebViewHelper the
 * font size. On each resume it refreshes the cache figure and turns the host top bar into a titled
 * screen with a back button that pops this fragment. The CacheHelper is created in onCreate,
 * before onCreateView wires views into it.
 */
package com.calbedor.xizang.gov.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.lib.util.webview.WebViewHelper;
import com.calbedor.lib.view.TopBar;
import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.activity.MainActivity;
import com.calbedor.xizang.gov.app.XZApp;
import com.calbedor.xizang.gov.util.CacheHelper;
import com.calbedor.xizang.gov.util.UpdateHelper;

public class SettingFragment extends Fragment{

    private View fontsize_layout;
    private View delete_cache_layout;
    private View checkupdate_layout;
    private TextView tv_file_size =null;
    private TextView tv_delete_cache=null;
    private TextView tv_font_size;
    private TextView tv_update_info;
    private ImageView iv_update_icon;
    /**
     * Built in onCreate from the application's cache directory; onCreateView and onResume both
     * rely on it already existing.
     */
    private CacheHelper cacheHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cacheHelper= new CacheHelper(getActivity(), XZApp.App().getCacheDir());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_setting,container,false);

        fontsize_layout = view.findViewById(R.id.fontsize_layout);
        delete_cache_layout = view.findViewById(R.id.delete_cache_layout);
        checkupdate_layout = view.findViewById(R.id.checkupdate_layout);
        tv_file_size = (TextView) view.findViewById(R.id.tv_file_size);
        tv_delete_cache = (TextView) view.findViewById(R.id.tv_delete_cache);
        tv_font_size = (TextView) view.findViewById(R.id.tv_font_size);
        tv_update_info = (TextView) view.findViewById(R.id.tv_update_info);
        iv_update_icon = (ImageView) view.findViewById(R.id.iv_update_icon);

        // The helper gets the label to write the cache size into and the row that triggers
        // deletion.
        cacheHelper.setTextView(tv_file_size);
        cacheHelper.setDeleteView(delete_cache_layout);

        UpdateHelper.setCheckUpdateView(checkupdate_layout);
        // The update marker is only ever switched on here; when no update is reported, the
        // layout's default text and icon visibility remain.
        if(UpdateHelper.HaveUpdate()) {
            tv_update_info.setText("有更新");
            iv_update_icon.setVisibility(View.VISIBLE);

        }
        // Passing tv_font_size lets the helper show the font setting beside the row, whereas
        // XZWebViewFragment passes null in the same slot.
        WebViewHelper.setFontSizeControlViewAndShowView(fontsize_layout,tv_font_size,getActivity());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        setUpTopBar();

        // Refreshed on every resume so the cache size shown reflects any change made while the
        // screen was away.
        cacheHelper.onResume();
    }

    private void setUpTopBar() {

        TopBar topBar = ((MainActivity) getActivity()).getTopBar();

        topBar.setTitleText("设置");

        topBar.setLeftIcon(R.drawable.icon_back);

        topBar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the fragment back stack instead of finishing the activity, so it only
                // returns somewhere if this screen was added to the back stack.
                getFragmentManager().popBackStack();
            }
        });

        // INVISIBLE hides the search icon that HomeFragment shows while keeping the button's space
        // in the layout.
        topBar.getRightButton().setVisibility(View.INVISIBLE);
    }
}
