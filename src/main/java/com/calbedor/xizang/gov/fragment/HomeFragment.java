/*
 * Home tab that loads the channel index from URL_CHANNLE and filters it through ChannelDataHelepr
 * down to the channels to show. It presents one MenuInfoPageAdapter page per channel in a
 * ViewPager. On every resume it rebuilds the host activity's top bar. It also reacts to
 * channel-selection callbacks from the helper, either jumping to a page at once or deferring the
 * jump until the next load completes.
 */
package com.calbedor.xizang.gov.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.channellib.channel.channel.helper.ChannelDataHelepr;
import com.calbedor.lib.fragment.base.TabFragment;
import com.calbedor.lib.util.AppUtil;
import com.calbedor.lib.view.TopBar;
import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.activity.MainActivity;
import com.calbedor.xizang.gov.adapter.MenuInfoPageAdapter;
import com.calbedor.xizang.gov.bean.TRSChannel;
import com.calbedor.xizang.gov.constant.XZConstant;

import java.util.List;

public class HomeFragment extends TabFragment<TRSChannel> implements ChannelDataHelepr.ChannelDataRefreshListenter {

    /**
     * Both haldeData and initView dereference this helper, so it is assigned before super.onCreate
     * runs.
     */
    ChannelDataHelepr<TRSChannel> channelDataHelepr;

    @Override
    protected PagerAdapter createAdapter(List<TRSChannel> data) {
        return new MenuInfoPageAdapter(getChildFragmentManager(), data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        channelDataHelepr = new ChannelDataHelepr<>(getActivity(), this, ((MainActivity) getActivity()).getTopBar());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<TRSChannel> haldeData(List<TRSChannel> pages) {
        return showSubscribeChannel(pages);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The top bar belongs to the activity, and other screens such as SettingFragment change
        // its title, icons and listeners, so it is reapplied on each resume.
        setUpTopBar();
    }

    private void setUpTopBar() {

        TopBar topBar = ((MainActivity) getActivity()).getTopBar();

        topBar.setTitleText("");

        topBar.getRightButton().setVisibility(View.VISIBLE);
        topBar.setRightIcon(R.drawable.icon_search);

        topBar.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onRightBtnClick(null);
            }
        });

        topBar.setLeftIcon(R.drawable.icon_title_left);
        topBar.setOnLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onLeftButClick(null);
            }
        });

        // Both 10dp values are converted to pixels for the current screen density by dip2px before
        // they reach the logo.
        topBar.addTitleLogo(R.drawable.icon_top_log, AppUtil.dip2px(getActivity(), 10), AppUtil.dip2px(getActivity(), 10));
    }


    private List<TRSChannel> showSubscribeChannel(List<TRSChannel> list) {

        return channelDataHelepr.getShowChannels(list);
    }

    @Override
    public String getUrl() {
        return XZConstant.URL_CHANNLE;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_home;
    }

    ImageView iv_subscibe;
    @Override
    protected void initView() {
        iv_subscibe = (ImageView) mBaseView.findViewById(R.id.iv_subscibe);
        channelDataHelepr.setSwitchView(iv_subscibe);
    }

    @Override
    public void updateData() {
        // This listener callback starts a fresh load of the channel index.
        loadData();
    }

    /**
     * Page to jump to after the next load finishes, with -1 meaning none. onChannelSeleted sets it
     * when the channel data must be reloaded first, because the requested index refers to the
     * reloaded list.
     */
    private int needShowPostion = -1;
    @Override
    protected void completeLoad() {
        super.completeLoad();
        // The value is reset to -1 after use, so later reloads don't jump again.
        if (needShowPostion != -1) {
            viewPager.setCurrentItem(needShowPostion);
            needShowPostion = -1;
        }
    }

    @Override
    public void onChannelSeleted(boolean isNeedUpdate,int position) {
        // When no update is needed, position -1 does nothing, and any other position switches
        // pages at once if it is in range; for example, position 3 needs getCount() of at least 4.
        // When an update is needed, the position is stored for completeLoad.
        if (!isNeedUpdate) {
            if(position!=-1) {
                if (adapter.getCount() > position) {
                    viewPager.setCurrentItem(position);
                }

                // The subscribe switch is shown whenever a concrete position was chosen, even if
                // it was out of range and no page change happened.
                iv_subscibe.setVisibility(View.VISIBLE);
            }
        }else{
            needShowPostion =position;
        }

    }
}
