/*
 * Immutable request made by Builder, holding a url and an optional file; the provider reads both.
 */
package com.calbedor.lib.http.request;

import java.io.File;

/**
 * 功能描述:http 请求，用 Builder 创建
 */
public class TRSHttpRequest {

    private String url;
    /**
     * uploadFile: the file to send; downloadFile: where the answer is saved.
     */
    private File file;

    private TRSHttpRequest(Builder builder) {
        url = builder.url;
        file = builder.file;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public static class Builder {
        private String url;
        private File file;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        /**
         * Copies the builder's current values, so one builder can make several requests. Unset
         * fields stay null, and the provider needs the url.
         */
        public TRSHttpRequest build() {
            return new TRSHttpRequest(this);
        }
    }
}
