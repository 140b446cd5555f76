/*
 * Builds a OnekeyShare request from a title, text, link, image and comment, then shows it. The
 * public overload passes no platform and false for editing, which leaves the choice of platform
 * open and sets silent mode. Fixed site name and site URL fill the remaining fields. A nested
 * callback adjusts the text for one platform.
 */
package com.calbedor.xizang.gov.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * Desc 分享帮助类
 */
public class ShareHelper {

    public static void showShare(@Nullable Context context, @Nullable String title,
                                 @Nullable String content, @Nullable String contentUrl,
                                 String picUrl, String otherLevel) {
        // The last argument, otherLevel, is passed on as the share comment.
        showShare(context, null, false, title, content, contentUrl, picUrl, otherLevel);
    }

    /**
     * @param platform        平台
     * @param showContentEdit true 显示编辑页面, 否则直接分享
     * @param title           分享内容的题目
     * @param content         分享文本
     * @param contentUrl      分享内容的链接
     * @param imageUrl        分享的网络图片
     * @param comment         评论
     */
    private static void showShare(Context context, String platform, boolean showContentEdit,
                                  String title, @Nullable String content,
                                  String contentUrl, String imageUrl,
                                  String comment) {
        final OnekeyShare oks = new OnekeyShare();
        //不显示编辑页面时直接分享
        oks.setSilent(!showContentEdit);
        //指定平台, 直接分享
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();


        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(contentUrl);
        // text是分享文本
        oks.setText(content);
        // Falls back to the site icon image URL when no image is given or the string is empty.
        if (!TextUtils.isEmpty(imageUrl)) {
            oks.setImageUrl(imageUrl);
        } else {
            oks.setImageUrl("http://www.portal.example/mobile/images/ic_launcher.png");
        }
        oks.setUrl(contentUrl);

        // The comment is set only when it is non-empty, so an empty string leaves the comment
        // field unset.
        if (!TextUtils.isEmpty(comment)) {
            oks.setComment(comment);
        }

        // site是分享此内容的网站名称
        oks.setSite("示例门户网站");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.portal.example/mobile/about.html");

        oks.setVenueName("示例门户网站");
        oks.setVenueDescription("This is a beautiful place!");

        oks.show(context);
    }

    /**
     * For WechatMoments the link is appended to the text on its own line, e.g. text "News" and
     * titleUrl U become "News\nU". Other platforms pass through unchanged.
     */
    public static class MyShareContentCustomizeCallback implements ShareContentCustomizeCallback {
        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            final String name = platform.getName();
            if ("WechatMoments".equals(name)) {
                String text = paramsToShare.get("text", String.class);
                String urlString = paramsToShare.get("titleUrl", String.class);
                text = text + "\n" + urlString;
                paramsToShare.set("text", text);
            }
        }
    }
}
