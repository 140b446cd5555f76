/*
 * Shows the search screen. onCreate wires the back and search buttons to this activity and puts a
 * new SearchResultFragment into id_content, and each search tap passes the trimmed text of the
 * keyword box to that fragment.
 */
package com.calbedor.xizang.gov.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.fragment.SearchResultFragment;

/**
 * 搜索界面: a keyword box over SearchResultFragment, which lists the results.
 */
public class SearchActivity extends FragmentActivity implements View.OnClickListener {

    private EditText et_keyword;
    private SearchResultFragment mResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        et_keyword = (EditText) findViewById(R.id.et_keyword);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);

        mResultFragment = new SearchResultFragment();
        // replace also removes any fragment restored after recreation, so mResultFragment is the
        // one that ends up in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_content, mResultFragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // 空关键字清空结果列表
                mResultFragment.search(et_keyword.getText().toString().trim());
                break;
        }
    }
}
