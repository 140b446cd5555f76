/*
 * Draws labels in equal-width slots along a line, with a dot under each, and turns a touch's x
 * position into a slot; landing on a new slot updates the selection, redraws and calls the
 * listener.
 */
package com.calbedor.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.lib.util.AppUtil;

import java.util.List;

/**
 * 刻度选择器：标签等分排在一条刻度线上，选中的一项用大圆点和强调色标出。
 * 点击或拖动到某一项即选中它。
 */
public class ScaleSelectorView extends View {

    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFFD32F2F;

    private List<String> mLabels;
    private int mSelected;
    private OnSelectChangeListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScaleSelectorView(Context context, List<String> labels, int selected, OnSelectChangeListener listener) {
        super(context);
        mLabels = labels;
        mSelected = selected;
        mListener = listener;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(AppUtil.dip2px(context, 15));
        mPaint.setStrokeWidth(AppUtil.dip2px(context, 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mLabels.size();
        // 每项占等宽的一格，刻度点在格的中间
        float slot = getWidth() / (float) count;
        float lineY = getHeight() * 0.65f;
        float radius = AppUtil.dip2px(getContext(), 4);
        mPaint.setColor(COLOR_NORMAL);
        canvas.drawLine(slot / 2, lineY, getWidth() - slot / 2, lineY, mPaint);
        for (int i = 0; i < count; i++) {
            // Dot centers sit at slot * (i + 0.5): with width 600 and five labels the slot is 120,
            // so the dots fall at 60, 180, 300, 420 and 540.
            float x = slot * (i + 0.5f);
            mPaint.setColor(i == mSelected ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(x, lineY, i == mSelected ? radius * 2 : radius, mPaint);
            canvas.drawText(mLabels.get(i), x, getHeight() * 0.35f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = mLabels.size();
        // x * count / width is floored and clamped to 0..count-1: x 250 of 600 with five labels
        // gives 2.08, so index 2, and a drag past either edge sticks to the first or last item.
        int index = Math.min(count - 1, Math.max(0, (int) (event.getX() * count / getWidth())));
        if (index != mSelected) {
            mSelected = index;
            invalidate();
            if (mListener != null) {
                mListener.onSelect(index);
            }
        }
        // Consuming every event, ACTION_DOWN included, keeps the following move events coming, and
        // that is what makes dragging work.
        return true;
    }

    public interface OnSelectChangeListener {
        void onSelect(int index);
    }
}
