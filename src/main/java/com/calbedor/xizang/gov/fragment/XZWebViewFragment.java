/*
 * Article web page with its own top and bottom bars; the activity's shared top bar is hidden. The
 * back key and back button step back through web history before finishing the activity, and a
 * close button appears once history is deeper than VISIT_DEPTH. Scroll steps larger than 20 slide
 * the bars out or back in. Font size changes from WebViewHelper are applied to the WebView, and
 * share passes the title, the URL and the image URL from the arguments to ShareHelper.
 */
package com.calbedor.xizang.gov.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.lib.fragment.web.WebViewFragment;
import com.calbedor.lib.util.AppUtil;
import com.calbedor.lib.util.webview.WebViewHelper;
import com.calbedor.lib.view.ProgressWebView;
import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.activity.XZFragmentActivity;
import com.calbedor.xizang.gov.constant.XZConstant;
import com.calbedor.xizang.gov.util.ShareHelper;
import com.calbedor.xizang.gov.view.MyScrollerView;

/**
 * web页面Fragment
 */
public class XZWebViewFragment extends WebViewFragment implements View.OnClickListener, WebViewHelper.OnFontSizeChangeListenter, View.OnKeyListener {

    /**
     * Argument key for the image sent with a share; onCreate reads it from getArguments(), so an
     * arguments bundle must be supplied.
     */
    public static final String KEY_IMAGE_URL = "key_image_url";
    String image_url;

    RelativeLayout rl_bottom, rl_font_size, rl_share;
    LinearLayout ll;

    MyScrollerView scrollView;
    View top;
    /**
     * Back-forward list index at or below which the close button stays hidden.
     */
    private static final int VISIT_DEPTH = 1;
    View tv_close;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be XZFragmentActivity; its top bar is hidden, and this fragment is
        // registered as its key listener for onKey.
        super.onCreate(savedInstanceState);
        ((XZFragmentActivity) getActivity()).getTop().setVisibility(View.GONE);
        ((XZFragmentActivity)getActivity()).setKeyListener(this);
        image_url = getArguments().getString(KEY_IMAGE_URL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragement_web_view_xz;
    }

    @Override
    protected void initView() {
        ll = (LinearLayout) mView.findViewById(R.id.ll);
        scrollView = (MyScrollerView) mView.findViewById(R.id.srcollvew);
        rl_bottom = (RelativeLayout) mView.findViewById(R.id.rl_bottom);
        rl_font_size = (RelativeLayout) mView.findViewById(R.id.rl_font_size);
        rl_share = (RelativeLayout) mView.findViewById(R.id.rl_share);
        top = mView.findViewById(R.id.rl_top);
        tv_close = mView.findViewById(R.id.tv_close);

        tv_close.setOnClickListener(this);
        mView.findViewById(R.id.iv_back).setOnClickListener(this);
        // The font control sits on the bottom bar, and unlike SettingFragment no text view is
        // passed for it.
        WebViewHelper.setFontSizeControlViewAndShowView(rl_font_size, null,  getActivity());

        rl_share.setOnClickListener(this);

        WebViewHelper.setOnFontSizeChangeListenter(this);
        scrollView.setmOnscrollChangeListenter(new WebViewScrollerListenre());

        // The About page hides the bottom bar, so no font or share controls appear there.
        if(getUrl().equals(XZConstant.URL_ABOUT)){
            rl_bottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        web.scrollTo(0, -AppUtil.dip2px(getActivity(),45));
    }

    @Override
    protected void onPageFinished() {

        // Recomputed after each page load because following a link deepens the history.
        updateCloseView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.tv_close:
                getActivity().finish();
                break;
            case R.id.rl_share:
                share();
                break;
        }
    }

    private void back() {

        // Back walks the web history first and finishes the activity only when there is nothing
        // left to go back to.
        if (web.canGoBack()) {
            web.goBack();
            updateCloseView();
        } else
            getActivity().finish();
    }

    private void share() {
        ShareHelper.showShare(getActivity(), getTitle(), getTitle(), getUrl(), image_url, null);
    }

    private void updateCloseView() {

        if (tv_close != null) {
            // With VISIT_DEPTH 1, indexes 0 and 1 (the first page and one link deep) hide the
            // close button, and from index 2 on it is shown.
            if (web.copyBackForwardList().getCurrentIndex() <= VISIT_DEPTH)
                tv_close.setVisibility(View.GONE);
            else
                tv_close.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only the back key's ACTION_DOWN is consumed; the ACTION_UP that follows returns false
        // and is passed on.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&(keyCode == KeyEvent.KEYCODE_BACK)) {
           back();
           return true;
        }
        return false;
    }

    @Override
    public void onSizeChange(WebSettings.TextSize size) {
        web.getSettings().setTextSize(size);
    }

    private class WebViewScrollerListenre implements ProgressWebView.onScrollChangeListenter {

        @Override
        public void onScrollChange(int l, int t) {

            // Scroll steps with |t| up to 20 are ignored; a larger positive t hides the bars and a
            // larger negative t shows them. For example, t=35 hides, t=-35 shows, and t=10 does
            // nothing.
            if (Math.abs(t)>20) {
                if (t>0){
                        hide();
                }else{
                        show();
                }
            }

        }
    }

    /**
     * Records whether the bars are in place, so repeated scroll events don't restart the same
     * animation.
     */
    private boolean isshow=true;
    private void show(){
        if(!isshow) {
            isshow=true;
            top.animate().translationY(0).setDuration(300).start();
            rl_bottom.animate().translationY(0).setDuration(300).start();
        }

    }
    private void hide(){
        if(isshow) {
            isshow=false;
            int height = top.getHeight();
            // The top bar moves up by its own height and the bottom bar moves down by its own
            // height, each moving out past its edge, and show() returns both to translation 0.
            top.animate().translationY(-height).setDuration(300).start();
            height =rl_bottom.getHeight();
            rl_bottom.animate().translationY(height).setDuration(300).start();
        }
    }

}
