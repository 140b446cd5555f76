/*
 * Binds TRSNews items to item_newslist rows for a list. The layout, the ViewHolder class and
 * R.id.class go to the base adapter, and updateView casts its holder to ViewHolder to set the
 * title, the time and the image.
 */
package com.calbedor.lib.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calbedor.lib.R;
import com.calbedor.lib.base.TRSAbsListAdapter;
import com.calbedor.lib.bean.news.TRSNews;

import java.util.List;

public class TRSNewsListAdapter extends TRSAbsListAdapter<TRSNews> {

    public TRSNewsListAdapter(Context ctx, List<TRSNews> data) {
        super(ctx, data,R.layout.item_newslist, ViewHolder.class, R.id.class);
    }

    @Override
    protected void updateView(View convertView, TRSNews item, int position) {
        ViewHolder h= (ViewHolder) holder;
        h.txt_news_title.setText(item.getTitle().replace("　","").trim());
        // The time is shown with an '@' prefix.
        h.txt_news_date.setText("@" + item.getTime());
        Glide.with(mContext).load(item.getImage()).into(h.img_news_image);
    }

    public static class ViewHolder{
        public TextView txt_news_title;
        public TextView txt_news_summary;
        public TextView txt_news_date;
        public ImageView img_news_image;
    }
}
