/*
 * Keeps a remembered set of hidden channel titles in SharedPreferences and uses it to filter the
 * most recently loaded channel list. getShowChannels stores the full list and returns the channels
 * that are kept. A click on the switch view opens a popup under the TopBar that lists every
 * channel with a checkbox, and the checkboxes edit a copy of the hidden set. When the popup
 * closes, onManagerClosed saves the copy if it differs and finds the position of any tapped title
 * in the new shown list. It reports both to the listener and asks it to reload only when the
 * choice changed; getShowChannels and setSwitchView must run first for the popup to show anything.
 */
package com.calbedor.channellib.channel.channel.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbedor.lib.view.TopBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 频道订阅：记住用户隐藏的频道（按标题），并在 TopBar 下弹出频道管理。
 */
public class ChannelDataHelepr<T extends ChannelDataHelepr.ChannelItem> {

    /**
     * These are the file name and key of the stored hidden-title set. Titles, not positions, are
     * remembered, so a channel keeps its choice when the list order changes.
     */
    private static final String SP_NAME = "channel_data_helper";
    private static final String KEY_HIDDEN = "hidden_channels";

    private Context mContext;
    private ChannelDataRefreshListenter mListenter;
    private TopBar mTopBar;
    private ImageView mSwitchView;
    // 最近一次加载的全部频道
    private List<T> mAllChannels = new ArrayList<>();
    /**
     * Working copy edited while the popup is open; on close it is compared with the stored set to
     * decide whether anything changed.
     */
    private Set<String> mEditHidden;
    /**
     * Title tapped in the popup, or null when the popup was closed another way; it is reset each
     * time the popup opens.
     */
    private String mJumpTitle;

    public ChannelDataHelepr(Context context, ChannelDataRefreshListenter listenter, TopBar topBar) {
        mContext = context;
        mListenter = listenter;
        mTopBar = topBar;
    }

    /**
     * 用户保留的频道，保持列表原顺序；未做过选择时全部保留。
     */
    public List<T> getShowChannels(List<T> list) {
        // Copied so that later changes to the caller's list do not alter what the popup lists or
        // what filter returns.
        mAllChannels = new ArrayList<>(list);
        return filter(getHidden());
    }

    public void setSwitchView(ImageView switchView) {
        mSwitchView = switchView;
        mSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showManager();
            }
        });
    }

    private void showManager() {
        // The set returned by getStringSet must not be modified, so edits go to this copy, which
        // also lets the close handler see what changed.
        mEditHidden = new HashSet<>(getHidden());
        mJumpTitle = null;

        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        // Created before the rows so that each title's click handler can dismiss it.
        final PopupWindow popup = new PopupWindow(mContext);
        for (T channel : mAllChannels) {
            final String title = channel.getTitle();
            LinearLayout row = new LinearLayout(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView name = new TextView(mContext);
            name.setText(title);
            name.setTextColor(Color.BLACK);
            name.setPadding(30, 30, 30, 30);
            // 点击标题跳到该频道
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing runs onManagerClosed, which turns this title into a position.
                    mJumpTitle = title;
                    popup.dismiss();
                }
            });
            // Zero width with weight 1 lets the title take all the room the checkbox leaves.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            CheckBox keep = new CheckBox(mContext);
            // Checked means kept, so a title in the hidden set starts unchecked.
            keep.setChecked(!mEditHidden.contains(title));
            keep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        mEditHidden.remove(title);
                    } else {
                        mEditHidden.add(title);
                    }
                }
            });
            row.addView(keep);
            content.addView(row);
        }
        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(content);

        popup.setContentView(scrollView);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable plus outside-touchable lets a tap outside or the back key close the popup, and
        // that also runs onManagerClosed.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onManagerClosed();
            }
        });
        // Hidden while the popup is open and shown again in onManagerClosed.
        mSwitchView.setVisibility(View.INVISIBLE);
        popup.showAsDropDown(mTopBar);
    }

    private void onManagerClosed() {
        // Set equality ignores order, so turning a title off and on again counts as no change.
        boolean changed = !mEditHidden.equals(getHidden());
        if (changed) {
            // apply writes to disk in the background, but the in-memory value read by getHidden
            // updates at once.
            getSp().edit().putStringSet(KEY_HIDDEN, mEditHidden).apply();
        }
        int position = -1;
        if (mJumpTitle != null) {
            // The position is counted in the list filtered by the new choice. Example: for
            // channels A, B, C with B hidden and C tapped, the position is 1. If titles repeat,
            // the last match wins, and a tapped title that is now hidden leaves -1.
            List<T> shown = filter(mEditHidden);
            for (int i = 0; i < shown.size(); i++) {
                if (mJumpTitle.equals(shown.get(i).getTitle())) {
                    position = i;
                }
            }
        }
        mSwitchView.setVisibility(View.VISIBLE);
        // onChannelSeleted runs on every close, while updateData runs only after a change.
        mListenter.onChannelSeleted(changed, position);
        if (changed) {
            mListenter.updateData();
        }
    }

    /**
     * Keeps the order of mAllChannels and drops each channel whose title is in hidden; an empty
     * set keeps everything.
     */
    private List<T> filter(Set<String> hidden) {
        List<T> shown = new ArrayList<>();
        for (T channel : mAllChannels) {
            if (!hidden.contains(channel.getTitle())) {
                shown.add(channel);
            }
        }
        return shown;
    }

    private Set<String> getHidden() {
        // With no saved choice the default is an empty set, so every channel is shown.
        return getSp().getStringSet(KEY_HIDDEN, new HashSet<String>());
    }

    private SharedPreferences getSp() {
        return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 频道需提供标题，作为显示名和记忆的键。
     */
    public interface ChannelItem {
        String getTitle();
    }

    public interface ChannelDataRefreshListenter {

        /**
         * @param isNeedUpdate 频道选择是否有变化
         * @param position     要显示的频道在显示列表中的位置，-1 表示没有
         */
        void onChannelSeleted(boolean isNeedUpdate, int position);

        void updateData();
    }
}
