// Stand-in for com.bigkoo:convenientbanner (not served here): a paging banner with indicator dots
// and automatic turning, with only the members this project calls.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_RIGHT(RelativeLayout.ALIGN_PARENT_RIGHT);

        private final int rule;

        PageIndicatorAlign(int rule) {
            this.rule = rule;
        }
    }

    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    private BannerAdapter mAdapter = new BannerAdapter();
    private CBViewHolderCreator<? extends Holder<T>> mCreator;
    private List<T> mData;
    private int mCount;
    private int[] mIndicatorIds;
    private OnItemClickListener mOnItemClickListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private long mTurningTime;

    // 自动翻到下一页，最后一页之后回到第一页
    private Runnable mTurningRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCount > 0) {
                // The pager here holds exactly mCount pages, so after the last page this jumps
                // straight back to page 0. The library's banner loops its pages by default
                // instead.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mCount);
            }
            mHandler.postDelayed(this, mTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        super(context);
        mViewPager = new ViewPager(context);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(mIndicator, params);
    }

    /**
     * The list is kept, not copied: notifyDataSetChanged re-reads it.
     */
    public void setPages(CBViewHolderCreator<? extends Holder<T>> creator, List<T> data) {
        mCreator = creator;
        mData = data;
        mCount = data.size();
        mViewPager.setAdapter(mAdapter);
        updateIndicator();
    }

    public void notifyDataSetChanged() {
        mCount = mData.size();
        mAdapter.notifyDataSetChanged();
        updateIndicator();
    }

    /**
     * @param ids {未选中, 选中} 的指示点图片
     */
    public void setPageIndicator(int[] ids) {
        mIndicatorIds = ids;
        updateIndicator();
    }

    public void setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) mIndicator.getLayoutParams();
        params.addRule(align.rule);
        mIndicator.setLayoutParams(params);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void startTurning(long turningTime) {
        mTurningTime = turningTime;
        mHandler.removeCallbacks(mTurningRunnable);
        mHandler.postDelayed(mTurningRunnable, turningTime);
    }

    public void stopTurning() {
        mHandler.removeCallbacks(mTurningRunnable);
    }

    private void updateIndicator() {
        if (mIndicatorIds == null) {
            return;
        }
        if (mIndicator.getChildCount() != mCount) {
            mIndicator.removeAllViews();
            int p = (int) (4 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < mCount; i++) {
                ImageView dot = new ImageView(getContext());
                dot.setPadding(p, p, p, p);
                mIndicator.addView(dot);
            }
        }
        for (int i = 0; i < mCount; i++) {
            ImageView dot = (ImageView) mIndicator.getChildAt(i);
            dot.setImageResource(mIndicatorIds[i == mViewPager.getCurrentItem() ? 1 : 0]);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Holder<T> holder = mCreator.createHolder();
            View view = holder.createView(getContext());
            holder.updateUI(getContext(), position, mData.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // 数据变化后重建全部页面
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
