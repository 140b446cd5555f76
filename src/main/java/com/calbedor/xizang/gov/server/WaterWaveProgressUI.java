/*
 * Shows offline progress as a custom circular view inside a Toast: showProgress creates both,
 * updateProgress sets the view's level and shows the Toast again, and closeProgress cancels it.
 * showProgress must come first, since the other two use the fields it sets.
 */
package com.calbedor.xizang.gov.server;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Desc 离线进度：Toast里的圆形水位视图，水位随百分比上升。
 * 百分比也写在视图的contentDescription里，如"35%"。
 */
public class WaterWaveProgressUI implements OffLineProgressUI {

    private Context mContext;
    private Toast mToast;
    private WaterWaveView mWaveView;

    public WaterWaveProgressUI(Context context) {
        mContext = context;
    }

    @Override
    public void showProgress() {
        mWaveView = new WaterWaveView(mContext);
        mToast = new Toast(mContext);
        mToast.setView(mWaveView);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }

    @Override
    public void updateProgress(int i) {
        mWaveView.setProgress(i);
        // 再次show让Toast在下载期间一直显示
        mToast.show();
    }

    @Override
    public void closeProgress() {
        mToast.cancel();
    }

    static class WaterWaveView extends View {

        private int mProgress;
        private int mSize;
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Path mCircle = new Path();

        WaterWaveView(Context context) {
            super(context);
            // 80 dp in pixels; onMeasure reports this size for both sides whatever the parent
            // offers.
            mSize = (int) (80 * context.getResources().getDisplayMetrics().density);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(mSize / 4f);
            setProgress(0);
        }

        void setProgress(int progress) {
            mProgress = progress;
            setContentDescription(progress + "%");
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(mSize, mSize);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = mSize / 2f;
            mCircle.reset();
            mCircle.addCircle(r, r, r, Path.Direction.CW);
            canvas.save();
            // Clipping to the circle cuts both rectangles to a disc, and restore lifts the clip
            // before the text is drawn.
            canvas.clipPath(mCircle);
            // 底色
            mPaint.setColor(0xFFDDEEFF);
            canvas.drawRect(0, 0, mSize, mSize, mPaint);
            // 水位
            mPaint.setColor(0xFF4A90E2);
            // The water's top is mSize minus the progress percent of mSize: at 240 px and 35
            // percent it is 240 - 84 = 156.
            canvas.drawRect(0, mSize - mSize * mProgress / 100f, mSize, mSize, mPaint);
            canvas.restore();
            mPaint.setColor(0xFF222222);
            // Subtracting half of descent plus ascent from the center moves the baseline so that
            // the text sits vertically centered.
            canvas.drawText(mProgress + "%", r, r - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}
