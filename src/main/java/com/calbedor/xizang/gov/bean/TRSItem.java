/*
 * Plain list-item bean whose getters return fields as stored. Nothing fills defaults: an unset
 * image list is null and unset ints are 0, which for clickType is the web-page case. date and
 * docType have getters but no setters.
 */
package com.calbedor.xizang.gov.bean;

import com.calbedor.lib.bean.TRSImage;

import java.util.List;

/**
 * 列表项。docType 决定行的样式，clickType 决定点击后打开什么(0 网页，1 图集)
 */
public class TRSItem {
    String title;
    String url;
    String date;
    int docType;
    int clickType;
    List<TRSImage> image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public int getDocType() {
        return docType;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public List<TRSImage> getImage() {
        return image;
    }

    public void setImage(List<TRSImage> image) {
        this.image = image;
    }
}
