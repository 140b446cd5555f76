/*
 * Binds docType 3 items to the no-image layout, setting only the title and date text; both view
 * fields must be set before updateView runs, and no image is loaded.
 */
package com.calbedor.xizang.gov.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.calbedor.lib.base.TRSAbsMultiTypeListAdapter;
import com.calbedor.xizang.gov.R;
import com.calbedor.xizang.gov.bean.TRSItem;

public class NoImageViewHolder extends TRSAbsMultiTypeListAdapter.TRSViewHolder<TRSItem> {

    public TextView title;
    public TextView date;

    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    public boolean isMyType(TRSItem item) {
        return item.getDocType() == 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.viewholder_no_image;
    }

    @Override
    public void updateView(Context context, TRSItem item) {
        title.setText(item.getTitle());
        date.setText(item.getDate());
    }
}
