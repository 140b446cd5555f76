package com.calbedor.lib.bean;

import java.io.Serializable;

/**
 * Serializable, since a list of them travels in a Bundle.
 */
public class TRSImage implements Serializable {
    String pic_url;
    String pic_title;

    public String getPic_url() {
        return pic_url;
    }

    public String getPic_title() {
        return pic_title;
    }
}
