/*
 * Plain holder for one news item's title, time text and image address, read through getters.
 */
package com.calbedor.lib.bean.news;

public class TRSNews {
    String title;
    String time;
    /**
     * 图片地址
     */
    String image;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getImage() {
        return image;
    }
}
