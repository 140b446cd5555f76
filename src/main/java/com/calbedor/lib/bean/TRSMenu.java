/*
 * JSON-backed menu entry holding a type, a title and a url; NewsPageAdapter uses the title as the
 * page title.
 */
package com.calbedor.lib.bean;

import com.calbedor.lib.util.json.JSONModel;

/**
 * 菜单: type 决定 TRSFragmentFactory 创建的 Fragment
 */
public class TRSMenu extends JSONModel {
    int type;
    String title;
    String url;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
