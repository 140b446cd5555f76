/*
 * Binds docType 0 items to the one-image layout with a title, a date and the item's first image;
 * its view type code and docType are both 0. The three view fields must be set before updateView
 * runs.
 */
package com.calbedor.xizang.gov.viewholder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calbedor.lib.base.TRSAbsMultiTypeListAdapter;
import com.calbedor.lib.bean.TRSImage;
import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.bean.TRSItem;

public class OneImageViewHolder extends TRSAbsMultiTypeListAdapter.TRSViewHolder<TRSItem> {

    public TextView title;
    public TextView date;
    public ImageView image;

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public boolean isMyType(TRSItem item) {
        return item.getDocType() == 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.viewholder_one_image;
    }


    @Override
    public void updateView(Context context, TRSItem item) {
        title.setText(item.getTitle());
        date.setText(item.getDate());
        String url = "";
        // Only the first image is used, and a null or empty list leaves the URL empty while Glide
        // still gets the default_pic placeholder.
        if (item.getImage() != null && item.getImage().size() > 0) {
            url = ((TRSImage) item.getImage().get(0)).getPic_url();
        }
        // DiskCacheStrategy.ALL keeps both the source data and the decoded, resized copy in
        // Glide's disk cache.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_pic)
                .into(image);
    }
}
