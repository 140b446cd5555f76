/*
 * Shows a single centered TextView at text size 30. It reads "title:URL" from the KEY_TITLE
 * argument and getUrl(), or shows DEFAULT_TITLE when the arguments are missing or the title is
 * empty.
 */
package com.calbedor.lib.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.lib.base.TRSUrlFragment;

public class SimpleTitleFragment extends TRSUrlFragment {

    public static final String KEY_TITLE = "key_title";

    public static final String DEFAULT_TITLE = "news";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv = new TextView(getActivity());
        tv.setTextSize(30);
        Bundle arguments = getArguments();
        String title = arguments != null ? arguments.getString(KEY_TITLE) : null;
        if (!TextUtils.isEmpty(title)) {
            // A title of "Sports" shows "Sports:" followed by getUrl().
            tv.setText(title + ":" + getUrl());
        } else {
            tv.setText(DEFAULT_TITLE);
        }
        tv.setGravity(Gravity.CENTER);
        return tv;
    }
}
