/*
 * Displays a swipeable full-screen gallery of images passed in the intent, with a page counter, a
 * title, a per-image caption and back and share buttons. bindData reads the list and start index
 * from the "data" bundle extra, then installs an adapter that builds one PhotoView per page and
 * loads it through Glide. A single tap on an image slides the top and info bars out of view or
 * back in; a double tap only hides them and then zooms as usual. Page changes update the counter
 * and the caption.
 */
package com.calbedor.xizang.gov.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calbedor.lib.bean.TRSImage;
import com.calbedor.lib.view.PhotoViewViewPgaer;
import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.util.ShareHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

import uk.co.senab.photoview.DefaultOnDoubleTapListener;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageListActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ImageListActivity";
    public static final String KEY_TITLE = "key_title";

    public static final String KEY_URL = "key_url";




    private View top_layout = null;
    private PhotoViewViewPgaer pager;
    private TextView mText;
    ArrayList<TRSImage> data = new ArrayList<>();
    /**
     * Zero-based start page from the bundle; it is shown one-based in the counter.
     */
    int index = 0;

    private TextView tv_title;
    private TextView tv_summary;
    private View info_layout;
    private ImageView iv_back;
    private ImageView iv_share;
    private String title;
    private String url;
    /**
     * Duration in milliseconds of the bar slide animations.
     */
    int hideTime = 150;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        initView();
        bindData();
    }

    private void initView() {
        top_layout = findViewById(R.id.top_layout);
        info_layout = findViewById(R.id.info_layout);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        pager = (PhotoViewViewPgaer) findViewById(R.id.pager);
        mText = (TextView) findViewById(R.id.tv_page);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_summary = (TextView) findViewById(R.id.tv_summary);
    }

    private void bindData() {
        // The "data" bundle extra must be present, because it is read without a check.
        Bundle bundle = getIntent().getBundleExtra("data");
        ArrayList<TRSImage> mdata = (ArrayList<TRSImage>) bundle.getSerializable("data");
        index = bundle.getInt("index", 0);
        title = bundle.getString(KEY_TITLE, "");
        url = bundle.getString(KEY_URL, "");
        tv_title.setText(title);
        if (mdata != null) {
            this.data = mdata;
            // index 2 in a list of 5 shows "3/5"; index must fall inside the list for the caption
            // lookup below.
            mText.setText((index+1) + "/" + data.size());
            pager.setAdapter(new ImageViewPagerAdapter());
            pager.setCurrentItem(index);
            tv_summary.setText(data.get(index).getPic_title());
            // The counter and caption are set here only for the start page, and this listener
            // updates them on every later page change.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // position is moved to 1-based for the counter, and position-1 turns it back
                    // into the list index.
                    position++;
                    mText.setText(position + "/" + data.size());
                    tv_summary.setText(data.get(position-1).getPic_title());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // Sharing always uses the first image's caption and URL, whatever page is showing.
                ShareHelper.showShare(this, title, data.get(0).getPic_title(), url, data.get(0).getPic_url(), null);
                break;
        }
    }

    private class ImageViewPagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnViewTapListener {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the PhotoView itself as the page key, so the key and the
            // view are the same object.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(ImageListActivity.this);
            // The PhotoView's private "mAttacher" field is read by reflection so that the custom
            // double-tap listener can wrap the same attacher; if the field is missing, the error
            // is printed and the default double-tap handling stays in place.
            Class c = photoView.getClass();
            try {
                Field field = c.getDeclaredField("mAttacher");
                field.setAccessible(true);
                PhotoViewAttacher attacher = (PhotoViewAttacher) field.get(photoView);
                photoView.setOnDoubleTapListener(new MyDoubleTapListener(attacher));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter itself handles single taps and toggles the bars through onViewTap.
            photoView.setOnViewTapListener(this);
            // Glide caches both the original and the resized images on disk, so pages that are
            // swiped back to don't download again.
            Glide.with(ImageListActivity.this)
                    .load(data.get(position).getPic_url())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photoView);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages removed by the pager are taken out of the container, so only the pages the
            // pager keeps stay attached.
            container.removeView((View) object);
        }

        @Override
        public void onViewTap(View view, float x, float y) {
            // A translation of zero means the bars are showing. While they are animating the
            // translation is not zero, so a tap during a hide brings them back.
            if (info_layout.getTranslationY()==0) {
                hideView();
            } else {
                showView();
            }
        }

        private void hideView() {
            int height = info_layout.getHeight();
            // Each bar moves by its own height, the info bar down and the top bar up, which
            // carries them out of their own bounds.
            info_layout.animate().translationY(height).setDuration(hideTime).start();
            height = top_layout.getHeight();
            top_layout.animate().translationY(-height).setDuration(hideTime).start();
        }

        private void showView() {
            // Showing the bars returns both to zero translation, the state that onViewTap and
            // onDoubleTap treat as visible.
            info_layout.animate().translationY(0).setDuration(hideTime).start();
            top_layout.animate().translationY(0).setDuration(hideTime).start();
        }

        private class MyDoubleTapListener extends DefaultOnDoubleTapListener {

            public MyDoubleTapListener(PhotoViewAttacher photoViewAttacher) {
                super(photoViewAttacher);
            }

            @Override
            public boolean onDoubleTap(MotionEvent ev) {
                // A double tap can only hide the bars, never show them, and the zoom handling in
                // the base class runs either way.
                if (info_layout.getTranslationY() == 0) {
                    ImageViewPagerAdapter.this.hideView();
                }
                return super.onDoubleTap(ev);
            }
        }
    }

}
