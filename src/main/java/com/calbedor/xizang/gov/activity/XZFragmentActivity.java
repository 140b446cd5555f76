/*
 * Generic host screen that builds a fragment from the class name in the "key_fragment_name" extra
 * and puts it in the content area. It copies the "key_url" and "key_title" extras into the
 * fragment's arguments, merged into the "key_data" bundle when one is given. The share button
 * shares that title and URL. Key presses go first to an optional listener that a hosted fragment
 * can register.
 */
package com.calbedor.xizang.gov.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.lib.activity.TRSFragmentActivity;
import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.util.ShareHelper;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;

public class XZFragmentActivity extends TRSFragmentActivity {
    protected RelativeLayout rl_top;
    View.OnKeyListener keyListener;
    protected   ImageView iv_share;
    private String url,title;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected void initView() {
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.id_loadingView);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        iv_share= (ImageView) findViewById(R.id.iv_share);
        // A missing name calls finish, but the rest of this method still runs; any failure during
        // fragment creation is caught and printed.
        String name = getIntent().getStringExtra("key_fragment_name");
        url=getIntent().getStringExtra("key_url");
        Bundle bundle = getIntent().getBundleExtra("key_data");
        title=getIntent().getStringExtra("key_title");
        if (TextUtils.isEmpty(name)) {
            finish();
        }
        try {
            fragment = Fragment.instantiate(this, name);
            if (bundle == null) {
                bundle = new Bundle();
            }
            // These are written after the caller's bundle is taken, so they overwrite any key_url
            // or key_title that it already held.
            bundle.putString("key_url",url);
            bundle.putString("key_title",title);
            fragment.setArguments(bundle);
            // The URL doubles as the fragment's tag in the manager.
            getSupportFragmentManager().beginTransaction().replace(R.id.id_content, fragment, url).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click goes to the base class first; only the share button is handled here as well.
        super.onClick(v);
        if(v.getId()==R.id.iv_share){
            share();
        }
    }

    private void share() {
        // The title serves as both the share title and the text, and no image is attached.
        ShareHelper.showShare(this,title, title, url,null,null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public View getTop(){
        return rl_top;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener gets a null view; if it returns true the key is consumed and the base class
        // never sees it.
        if(keyListener!=null&&keyListener.onKey(null,keyCode,event)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }
}
