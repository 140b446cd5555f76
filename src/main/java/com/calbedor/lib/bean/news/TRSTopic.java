/*
 * JSON-backed banner entry with a title, a url, a click type and an image list;
 * NetworkImageHolderView shows the first image's url.
 */
package com.calbedor.lib.bean.news;

import com.calbedor.lib.bean.TRSImage;
import com.calbedor.lib.util.json.JSONModel;

import java.util.List;

/**
 * 置顶(banner)数据
 */
public class TRSTopic extends JSONModel {
    String title;
    String url;
    int clickType;
    List<TRSImage> image;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getClickType() {
        return clickType;
    }

    public List<TRSImage> getImage() {
        return image;
    }
}
