package com.calbedor.lib.bean.news;

import com.calbedor.lib.util.json.JSONModel;

/**
 * 分页信息。Kept as text; callers parse the numbers themselves.
 */
public class TRSPageInfo extends JSONModel {
    String page_count;
    String page_index;

    public String getPage_count() {
        return page_count;
    }

    public String getPage_index() {
        return page_index;
    }
}
