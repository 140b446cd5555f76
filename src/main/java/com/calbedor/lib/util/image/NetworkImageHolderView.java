/*
 * Banner page holder: createView makes a center-cropped ImageView, and updateUI loads the topic's
 * first image url into it with Glide. Each holder keeps its own ImageView, so createView must run
 * before updateUI.
 */
package com.calbedor.lib.util.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.calbedor.lib.bean.TRSImage;
import com.calbedor.lib.bean.news.TRSTopic;

/**
 * 轮播图的一页：显示 TRSTopic 的第一张图
 */
public class NetworkImageHolderView implements Holder<TRSTopic> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void updateUI(Context context, int position, TRSTopic data) {
        String url = "";
        // A null or empty image list leaves the url empty.
        if (data.getImage() != null && data.getImage().size() > 0) {
            url = ((TRSImage) data.getImage().get(0)).getPic_url();
        }
        Glide.with(context).load(url).into(imageView);
    }
}
