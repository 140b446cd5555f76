/*
 * Data holder for one page of news: paging info, a topic list and a news list. It extends
 * JSONModel and has plain getters and setters over package-private fields.
 */
package com.calbedor.lib.bean.news;

import com.calbedor.lib.util.json.JSONModel;

import java.util.List;

public class TRSNewsPage extends JSONModel {
    TRSPageInfo page_info;
    List<TRSTopic> topic_datas;
    List<TRSNews> datas;

    public TRSPageInfo getPage_info() {
        return page_info;
    }

    public void setPage_info(TRSPageInfo page_info) {
        this.page_info = page_info;
    }

    public List<TRSTopic> getTopic_datas() {
        return topic_datas;
    }

    public void setTopic_datas(List<TRSTopic> topic_datas) {
        this.topic_datas = topic_datas;
    }

    public List<TRSNews> getDatas() {
        return datas;
    }

    public void setDatas(List<TRSNews> datas) {
        this.datas = datas;
    }

}
