/*
 * Hosts a single fragment whose class name, URL, extra arguments and title arrive as intent
 * extras. onCreate sets the layout, then initView reads the extras and shows the title. It builds
 * the fragment with the URL and title added to its arguments and places it in the content
 * container, while the back button finishes the activity. Subclasses can swap the layout through
 * getLayoutId as long as it keeps the same view ids.
 */
package com.calbedor.lib.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.lib.R;
import com.wang.avi.AVLoadingIndicatorView;

public class TRSFragmentActivity extends TRSBaseActivity implements View.OnClickListener {

    public static final String KEY_FRAGMENT_NAME = "key_fragment_name";
    public static final String KEY_URL = "key_url";
    public static final String KEY_DATA = "key_data";
    public static final String KEY_TITLE = "key_title";

    protected TextView tv_title;
    protected Fragment fragment;

    protected AVLoadingIndicatorView loadingView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        }
    }

    protected int getLayoutId() {
        return R.layout.activity_trsfragment;
    }

    protected void initView() {
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.id_loadingView);

        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);

        String name = getIntent().getStringExtra(KEY_FRAGMENT_NAME);
        String url = getIntent().getStringExtra(KEY_URL);
        Bundle bundle = getIntent().getBundleExtra(KEY_DATA);
        String title = getIntent().getStringExtra(KEY_TITLE);

        // finish does not return from this method, so the steps below still run with the empty
        // name.
        if (TextUtils.isEmpty(name)) {
            finish();
        }

        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        try {
            fragment = Fragment.instantiate(this, name);
            if (bundle == null) {
                bundle = new Bundle();
            }
            // These are the same keys as KEY_URL and KEY_TITLE, and they overwrite any such
            // entries already in the passed bundle.
            bundle.putString("key_url", url);
            bundle.putString("key_title", title);
            fragment.setArguments(bundle);
            // The URL doubles as the fragment tag.
            getSupportFragmentManager().beginTransaction().replace(R.id.id_content, fragment, url).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
