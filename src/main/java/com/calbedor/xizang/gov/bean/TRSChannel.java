/*
 * Channel bean that also serves as a leaf of the offline walk: getWebUrl hands the reader the same
 * url as the channel. Because haveNextLevel is false, OfflineReaderServer never asks for the null
 * next-level list or its url.
 */
package com.calbedor.xizang.gov.bean;

import com.calbedor.channellib.channel.channel.helper.ChannelDataHelepr;
import com.calbedor.xizang.gov.server.OffLineLevelItem;

import java.util.List;

/**
 * 频道。离线时是最后一层：只缓存它的列表首页
 */
public class TRSChannel implements OffLineLevelItem, ChannelDataHelepr.ChannelItem {
    String title;
    String url;

    @Override
    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean haveNextLevel() {
        return false;
    }

    @Override
    public List<OffLineLevelItem> getNextLevelList(String key_backup) {
        return null;
    }

    @Override
    public String getNextLevelListUrl() {
        return null;
    }

    @Override
    public String getWebUrl() {
        return url;
    }
}
