package com.calbedor.xizang.gov.bean;

import com.calbedor.lib.util.json.JSONModel;

/**
 * 版本更新信息。version is text, since UpdateHelper stores it as a String.
 */
public class UpdateInfo extends JSONModel {
    String version;
    String changelog;
    String install_url;

    public String getVersion() {
        return version;
    }

    public String getChangelog() {
        return changelog;
    }

    public String getInstall_url() {
        return install_url;
    }
}
