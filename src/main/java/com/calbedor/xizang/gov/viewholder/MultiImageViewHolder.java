/*
 * Binds docType 1 items to a layout whose image_layout holds a fixed row of ImageView slots, one
 * image per slot up to the slot count. updateView hides all slots, then shows and loads one slot
 * per image, then sizes only the visible ones. That last loop depends on the visibility set by the
 * two loops before it.
 */
package com.calbedor.xizang.gov.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calbedor.lib.base.TRSAbsMultiTypeListAdapter;
import com.calbedor.lib.bean.TRSImage;
import com.calbedor.lib.util.AppUtil;
import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.bean.TRSItem;

public class MultiImageViewHolder extends TRSAbsMultiTypeListAdapter.TRSViewHolder<TRSItem> {

    public TextView title;
    public TextView date;
    public LinearLayout image_layout;

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public boolean isMyType(TRSItem item) {
        return item.getDocType() == 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.viewholder_multi_image;
    }

    @Override
    public void updateView(Context context, final TRSItem item) {
        title.setText(item.getTitle());
        date.setText(item.getDate());

        int count = image_layout.getChildCount();
        // 默认不显示所有图片
        for (int i = 0; i < count; i++) {
            image_layout.getChildAt(i).setVisibility(View.GONE);
        }
        // 当实际的图片数大于可显示图片数的时候，以可显示的图片数为准，否则显示实际的图片数
        int realCount = item.getImage() == null ? 0 : item.getImage().size();
        // With three slots and five images, slots 0 to 2 show images 0 to 2; with three slots and
        // one image, only slot 0 shows.
        for (int i = 0; i < realCount && i < count; i++) {
            ImageView imageView = ((ImageView) image_layout.getChildAt(i));
            // 这个地方需要注意，因为默认都是不显示的，因此如果有实际图片就改变可见性
            imageView.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(((TRSImage) item.getImage().get(i)).getPic_url())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_pic)
                    .into(imageView);
        }
        // 只有两张图片时使用更大的高度
        int imageHeight = AppUtil.dip2px(context, 75.0F);
        // The test uses the item's total image count, not the number shown, so two images give
        // 150dp even if there is only one slot.
        if (2 == realCount) {
            imageHeight = AppUtil.dip2px(context, 150.0F);
        }
        for (int i = 0; i < count; i++) {
            View view = image_layout.getChildAt(i);
            if (view.getVisibility() != View.GONE) {
                // Only visible slots are resized: two images in three slots sets slots 0 and 1 to
                // 150dp and leaves slot 2 untouched.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = imageHeight;
                view.setLayoutParams(params);
            }
        }
    }
}
