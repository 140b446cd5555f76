/*
 * Binds docType 2 items to the ad layout with a title and the first image. The title and image
 * fields must be set before updateView runs, because it uses them without checks.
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

public class ADViewHolder extends TRSAbsMultiTypeListAdapter.TRSViewHolder<TRSItem> {

    public TextView title;
    public ImageView image;

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public boolean isMyType(TRSItem item) {
        return item.getDocType() == 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.viewholder_ad;
    }

    @Override
    public void updateView(Context context, TRSItem item) {
        title.setText(item.getTitle());
        // An empty URL is loaded when the image list is null, is empty, or starts with a null
        // entry, so no cast touches a missing image and the default_pic placeholder is still set.
        Glide.with(context)
                .load(item.getImage() == null || item.getImage().isEmpty() || item.getImage().get(0) == null
                        ? "" : ((TRSImage) item.getImage().get(0)).getPic_url())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_pic)
                .into(image);
    }
}
