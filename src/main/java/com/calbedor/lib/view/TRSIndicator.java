/*
 * Shows a horizontal row of tab titles for a ViewPager and draws a small triangle under the
 * current tab that slides as pages scroll. Titles come from setTitles or from the pager adapter
 * through setViewPager, which also wires tab clicks and the page listener. Every size is worked
 * out from the screen width divided by the visible tab count, not from this view's own width. The
 * triangle path is rebuilt in onSizeChanged and painted in dispatchDraw before the children.
 * Scroll callbacks move the triangle and can also scroll the parent view so that later tabs come
 * into sight.
 */
package com.calbedor.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题指示器控件
 * <br />类说明：搭配ViewPager使用，具有标题切换的书签效果
 * 该控件通过外部传入viewpager绑定，设置当前显示的配置项，来完成菜单功能
 * 可以通过直接调用setTitles，来设置你需要显示的标题
 * 如果在viewpager未知或者在ViewPager设置了adapter之前，想设置当前的Titles，使用setTitles。
 * 当Viewpager设置了adapter后（title由adapter返回），使用setViewPager()来设置。
 */
public class TRSIndicator extends LinearLayout {

    /**
     * Number of tabs that fit across the screen; every tab width, triangle size and scroll
     * distance divides by it, so it must be positive.
     */
    private int mTabCount=3;
    private ViewPager mViewPager=null;
    private Path mPath=null;
    private Paint mPaint=null;
    private int mIndicatorWidth=0;
    /**
     * Current x of the triangle's left edge, updated by scroll and read in dispatchDraw.
     */
    private int mIndicatorOffset=0;
    /**
     * x that centres the triangle under tab 0; scroll adds whole tab widths to it.
     */
    private  int mInitIndicatorOffset=0;

    private boolean isShowIndicator=true;

    private  int textNormalColor=Color.BLACK;
    private  int textSelectedColor=Color.BLUE;

    /**
     * When no drawable is given this stays null, and the selected tab then gets no background at
     * all.
     */
    private  Drawable textSelectBagroud=null;
    private  int textNormalBagroud=Color.WHITE;

    private int textSize=20;
    private int textPadding=20;





    /**
     * Optional listener that receives every pager callback after this view has handled it; it is
     * read at callback time, so it may be set before or after setViewPager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener=null;
    public TRSIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.LEFT);
        mPaint=new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setStyle(Paint.Style.FILL);//填充
        mPaint.setPathEffect(new CornerPathEffect(3));//圆滑过渡
        TypedArray array=context.obtainStyledAttributes(attrs,R.styleable.TRSIndicator);
        mTabCount=array.getInt(R.styleable.TRSIndicator_tabCount,3);
        textNormalColor=array.getColor(R.styleable.TRSIndicator_tabTextNormalColor,Color.BLACK);
        textSelectedColor=array.getColor(R.styleable.TRSIndicator_tabTextSelectedColor,Color.BLUE);
        textSelectBagroud=array.getDrawable(R.styleable.TRSIndicator_tabTextSelectBagroud);
        textNormalBagroud=array.getColor(R.styleable.TRSIndicator_tabTextNormalBagroud,Color.WHITE);
        isShowIndicator=array.getBoolean(R.styleable.TRSIndicator_tabShowIndicator,true);
        // Size and padding are read as pixel values, and both default to 20 px when unset.
        textSize=array.getDimensionPixelSize(R.styleable.TRSIndicator_tabTextSize,20);
        textPadding=array.getDimensionPixelSize(R.styleable.TRSIndicator_tabTextPadding,20);
        array.recycle();
    }

    public TRSIndicator(Context context) {
        this(context,null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilding here also resets the triangle to tab 0, so it sits under the first tab until
        // the next scroll callback.
        initTrilateral();
    }

    /**
     * 初始化三角形
     */
    private void initTrilateral(){
        // With a 1080 px screen and 3 tabs, each tab is 360 px wide, the triangle is
        // (int)(360*0.15)=54 px wide, and its start offset is 180-27=153.
        mIndicatorWidth= (int) (getScreenWidth()/mTabCount*0.15);
        Log.i("TRSIndicator", "mIndicatorWidth=" + mIndicatorWidth);
        mInitIndicatorOffset=mIndicatorOffset=getScreenWidth()/mTabCount/2-mIndicatorWidth/2;
        mPath=new Path();
        mPath.moveTo(0,0);
        mPath.lineTo(mIndicatorWidth,0);
        // The apex is at x=27 and y about -19.09 for a 54 px base (27/sqrt 2), so the triangle
        // points up from its base line.
        mPath.lineTo(mIndicatorWidth/2,-(float)(mIndicatorWidth/2/ Math.sqrt(2)));
        mPath.close();
        Log.i("TRSIndicator", "mPath=" + mPath);
    }

    /**
     * 在子控件之前绘制指示三角形
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        //绘制三角形
        if(isShowIndicator) {
            canvas.save();
            // Moving the origin to one pixel below the bottom edge puts the base there, and the
            // apex rises into the bottom of the view.
            canvas.translate(mIndicatorOffset, getHeight() + 1);
            canvas.drawPath(mPath, mPaint);
            canvas.restore();
        }
        // The children draw after the triangle, so where a tab overlaps it, the tab's background
        // covers it.
        super.dispatchDraw(canvas);
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener){
        this.pageChangeListener=pageChangeListener;
    }

    /**
     * 设置viewpager
     */
    public void setViewPager(ViewPager v,int select){
        if(v!=null) {
            this.mViewPager =v ;
            PagerAdapter adapter=mViewPager.getAdapter();
            if(adapter.getCount()!=0) {
                List<String> titles = new ArrayList<>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Each page title must be a String instance, or this cast throws.
                    titles.add((String)adapter.getPageTitle(i));
                }
                // setTitles must run first, because setSelectedIndex and setClick work on the
                // children that it creates.
                setTitles(titles);
                // The listener set below replaces any listener that was added with
                // setOnPageChangeListener before; the caller's own listener gets the events
                // through pageChangeListener instead.
                mViewPager.setCurrentItem(select);
                setSelectedIndex(select);
                setClick();
                //设置滚动
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    //当滚动时候的回调
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        scroll(position, positionOffset);
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                        }
                    }
                    //选中时候的回调
                    @Override
                    public void onPageSelected(int position) {
                        setSelectedIndex(position);
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageSelected(position);
                        }
                    }
                    //滚动状态的回调
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageScrollStateChanged(state);
                        }
                    }
                });


            }
        }
    }

    /**
     * 滚动的时候，更新
     */
    private void scroll(int position, float positionOffset) {
        // Example with a 360 px tab and a 153 offset: position 1 at 0.5 gives 1.5*360+153=693.
        // With 3 tabs the parent scrolls from position 1 onward: position 1 at 0.5 scrolls it to
        // (1-3+2+0.5)*360=180 px, and position 0 leaves it alone. The parent must be a View.
        mIndicatorOffset=(int) (((position)+positionOffset)*(getScreenWidth()/mTabCount)+mInitIndicatorOffset);
        //重点注意 :mTabCount表示显示的选项个数，position是viewpager的index计算为从0开始。
        if (position >=mTabCount-2) {//关键判断点
            //移动控件的视图滚动的距离来达到标题滚动
            ((View) getParent()).scrollTo((int) (((position-mTabCount+2) + positionOffset) * (getScreenWidth() / mTabCount)), 0);
            // Scrolling the parent does not redraw this view, so the triangle is redrawn here too.
            invalidate();
        } else {//自然使用
            invalidate();//重绘
        }
    }

    /**
     * 设置选中
     */
    private void setSelectedIndex(int index){
        // Every child is reset to the normal colours first, so only the tab at index ends up
        // highlighted; all children must be TextViews, and index must name an existing child.
        int childCount=getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView v=(TextView) getChildAt(i);
            v.setTextColor(textNormalColor);
            v.setBackgroundColor(textNormalBagroud);
        }
        ((TextView)getChildAt(index)).setTextColor(textSelectedColor);
        // setBackground only exists from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT>=16){
            getChildAt(index).setBackground(textSelectBagroud);
        }else{
            getChildAt(index).setBackgroundDrawable(textSelectBagroud);
        }

    }

    /**
     * 外界给的数据
     */
    public void setTitles(List<String> titles){
        // A null or empty list is ignored and the current tabs stay; otherwise all tabs are
        // replaced, and click listeners set earlier are lost along with the old views.
        if(titles!=null&&titles.size()>0){
            removeAllViews();
            for (String i : titles) {
                addView(generateTextView(i));
            }
        }
    }


    /**
     * 给布局设置点击事件
     */
    private void setClick(){
        // Without a bound pager nothing is wired; finalI captures each loop value so that each tab
        // switches the pager to its own page.
        if(mViewPager!=null){
            int count=getChildCount();
            for (int i=0;i<count;i++){
                final int finalI = i;
                getChildAt(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(finalI);
                    }
                });
            }
        }
    }

    /**
     *  生成标题TextView
     */
    private View generateTextView(String text){
        TextView textView=new TextView(getContext());
        textView.setText(text);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        textView.setTextColor(textNormalColor);
        textView.setBackgroundColor(textNormalBagroud);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        // The margins make each tab take exactly one tab slot: with 360 px slots and 20 px
        // padding, 320 px of width plus 20 px on each side gives 360.
        lp.width=getScreenWidth()/mTabCount-textPadding*2;
        lp.setMargins(textPadding,textPadding,textPadding,textPadding);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(lp);
        return textView;

    }

    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth(){
        // The display width is used rather than the view's measured width, so the layout assumes
        // this view spans the screen.
        DisplayMetrics outMetrics = getContext().getResources().getDisplayMetrics();
        return outMetrics.widthPixels;
    }

    private LinearLayout linearLayout =null;
}
