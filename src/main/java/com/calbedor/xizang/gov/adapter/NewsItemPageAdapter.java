/*
 * Supplies the shared multi-type list adapter with five view holders for TRSItem rows, so the
 * channel list and the search results render news items through one adapter; the order in which
 * the holders are passed to the base constructor is kept deliberately.
 */
package com.calbedor.xizang.gov.adapter;

import android.content.Context;

import com.calbedor.lib.base.TRSAbsMultiTypeListAdapter;
import com.calbedor.xizang.gov.bean.TRSItem;
import com.calbedor.xizang.gov.viewholder.ADViewHolder;
import com.calbedor.xizang.gov.viewholder.ImageNewsViewHolder;
import com.calbedor.xizang.gov.viewholder.MultiImageViewHolder;
import com.calbedor.xizang.gov.viewholder.NoImageViewHolder;
import com.calbedor.xizang.gov.viewholder.OneImageViewHolder;

import java.util.List;

public class NewsItemPageAdapter extends TRSAbsMultiTypeListAdapter<TRSItem> {

    public NewsItemPageAdapter(Context ctx, List<TRSItem> datas) {

        // NoImageViewHolder放在最后
        super(ctx, datas, new ImageNewsViewHolder(), new MultiImageViewHolder(), new ADViewHolder(),
                new OneImageViewHolder(), new NoImageViewHolder());

    }


}
