/*
 * Builds a title bar in code: two padded ImageView buttons pinned to the left and right edges, and
 * a centered horizontal LinearLayout that holds the title TextView. addTitleLogo inserts one
 * ImageView ahead of the title in that row, and from then on setTitleText decides whether the logo
 * shows. Icons and click listeners go straight to the two buttons.
 */
package com.calbedor.lib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.lib.util.AppUtil;

/**
 * 标题栏：左右各一个图标按钮，中间是标题文字或标题 logo（二者占同一位置）
 */
public class TopBar extends RelativeLayout {

    private ImageView mLeftButton;
    private ImageView mRightButton;
    private LinearLayout mCenter;
    private TextView mTitle;
    private ImageView mLogo;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF5F5F5);
        setMinimumHeight(AppUtil.dip2px(context, 45));
        // 10 dp of padding around each icon widens the tap area beyond the image.
        int padding = AppUtil.dip2px(context, 10);

        mLeftButton = new ImageView(context);
        mLeftButton.setPadding(padding, padding, padding, padding);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftButton, leftParams);

        mRightButton = new ImageView(context);
        mRightButton.setPadding(padding, padding, padding, padding);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightButton, rightParams);

        mCenter = new LinearLayout(context);
        mCenter.setGravity(Gravity.CENTER_VERTICAL);
        mTitle = new TextView(context);
        mTitle.setTextColor(0xFF333333);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mCenter.addView(mTitle);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centered on the whole bar rather than between the buttons, so the title stays in the
        // middle whatever the icon widths.
        centerParams.addRule(CENTER_IN_PARENT);
        addView(mCenter, centerParams);
    }

    /**
     * 有文字时标题代替 logo 显示
     */
    public void setTitleText(String text) {
        mTitle.setText(text);
        if (mLogo != null) {
            // Before any logo exists, only the text changes. The order of calls matters: a later
            // setTitleText with text hides the logo, while a later addTitleLogo shows it beside
            // the text.
            mLogo.setVisibility(TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        }
    }

    public void setLeftIcon(int resId) {
        mLeftButton.setImageResource(resId);
    }

    public void setRightIcon(int resId) {
        mRightButton.setImageResource(resId);
    }

    public void setOnLeftIconClickListener(OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setOnRightIconClickListener(OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    /**
     * Returns the live view, so changes made through it affect the bar directly.
     */
    public View getRightButton() {
        return mRightButton;
    }

    /**
     * 在标题前显示 logo；重复调用只更新同一个 logo
     */
    public void addTitleLogo(int resId, int marginLeft, int marginRight) {
        if (mLogo == null) {
            mLogo = new ImageView(getContext());
            // Index 0 places the logo to the left of the title text.
            mCenter.addView(mLogo, 0);
        }
        mLogo.setImageResource(resId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are used as pixels; no dp conversion happens here.
        params.setMargins(marginLeft, 0, marginRight, 0);
        mLogo.setLayoutParams(params);
        mLogo.setVisibility(View.VISIBLE);
    }
}
