// Stand-in for ShareSDK's onekeyshare (not served here): the look of the share page.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
