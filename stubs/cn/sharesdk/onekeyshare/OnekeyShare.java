// Stand-in for ShareSDK's onekeyshare (not served here): show(context) hands title, text and url to
// Android's own share chooser (ACTION_SEND). The other setters are kept as calls and do nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class OnekeyShare {
    private String mTitle;
    private String mText;
    private String mUrl;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void show(Context context) {
        // 文本和链接合成一段分享文字
        String text = TextUtils.isEmpty(mText) ? mUrl : TextUtils.isEmpty(mUrl) ? mText : mText + "\n" + mUrl;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, mTitle);
        context.startActivity(chooser);
    }

    public void setSilent(boolean silent) {
    }

    /**
     * The platform is ignored here, so the chooser still opens; ShareSDK's OnekeyShare instead
     * shares straight to the named platform, skipping its platform grid.
     */
    public void setPlatform(String platform) {
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setDialogMode() {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setVenueName(String venueName) {
    }

    public void setVenueDescription(String venueDescription) {
    }
}
