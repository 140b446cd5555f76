/*
 * Binds docType 10 items to the image-news layout with a title, the first image and a share
 * button; its view type code 4 differs from the docType it matches. The three view fields must be
 * set before updateView runs.
 */
package com.calbedor.xizang.gov.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calbedor.lib.base.TRSAbsMultiTypeListAdapter;
import com.calbedor.lib.bean.TRSImage;
import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.bean.TRSItem;
import com.calbedor.xizang.gov.util.ShareHelper;

public class ImageNewsViewHolder extends TRSAbsMultiTypeListAdapter.TRSViewHolder<TRSItem> {

    public TextView title;
    public ImageView image;
    public ImageView share;

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    public boolean isMyType(TRSItem item) {
        return item.getDocType() == 10;
    }

    @Override
    public int getLayoutId() {
        return R.layout.viewholder_image_news;
    }

    @Override
    public void updateView(final Context context, final TRSItem item) {
        title.setText(item.getTitle());
        String url = "";
        // Only the first image's URL is used, and a null or empty list leaves the URL empty.
        if (item.getImage() != null && item.getImage().size() > 0) {
            url = ((TRSImage) item.getImage().get(0)).getPic_url();
        }
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_pic)
                .into(image);
        // Each bind replaces the previous listener, and the new one captures the final context and
        // item, so a click always shares the item from the latest bind.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first image, if any, is read at click time to supply the caption and picture
                // URL, and the item's own URL is shared as the link.
                boolean hasImage = item.getImage() != null && item.getImage().size() > 0;
                // The caption and picture fall back to null, not empty strings, when there is no
                // image; the last argument is always null here.
                ShareHelper.showShare(context, item.getTitle(),
                        hasImage ? ((TRSImage) item.getImage().get(0)).getPic_title() : null, item.getUrl(),
                        hasImage ? ((TRSImage) item.getImage().get(0)).getPic_url() : null, null);
            }
        });
    }
}
