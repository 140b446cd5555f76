/*
 * Adapter for lists whose rows use different layouts. For each item, findHolder picks a prototype
 * holder, and that holder's view type drives ListView recycling. A new row gets a fresh holder of
 * the same class, built by reflection, whose public fields are bound to views whose id resource
 * has the field's name. The holder is kept as the row's tag, and its updateView fills the row.
 */
package com.calbedor.lib.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 多布局的列表适配器。每条数据用第一个 isMyType 成立的 holder，都不成立时用最后一个。
 * 传入的 holder 只作样板，每行新建一个同类的 holder。
 */
public class TRSAbsMultiTypeListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;
    private TRSViewHolder<T>[] mHolders;

    /**
     * At least one holder is needed, since the last one is the fallback.
     */
    public TRSAbsMultiTypeListAdapter(Context context, List<T> data, TRSViewHolder<T>... holders) {
        mContext = context;
        mData = data;
        mHolders = holders;
    }

    private TRSViewHolder<T> findHolder(T item) {
        for (TRSViewHolder<T> holder : mHolders) {
            if (holder.isMyType(item)) {
                return holder;
            }
        }
        // Fallback example: with holders A and B and an item that neither accepts, B is used; an
        // empty array fails here.
        return mHolders[mHolders.length - 1];
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return findHolder(getItem(position)).getViewType();
    }

    /**
     * holder 的 view type 须在 0 到 holder 个数减 1 之间
     */
    @Override
    public int getViewTypeCount() {
        return mHolders.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        TRSViewHolder<T> holder;
        if (convertView == null) {
            try {
                // The prototype's class needs an accessible no-argument constructor, so holder
                // subclasses must be static or top-level.
                holder = findHolder(item).getClass().newInstance();
                convertView = LayoutInflater.from(mContext).inflate(holder.getLayoutId(), parent, false);
                // public 字段绑定到同名 id 的视图
                for (Field field : holder.getClass().getFields()) {
                    // Ids are looked up by name in the app's own package through getIdentifier,
                    // not through a generated id class.
                    int id = mContext.getResources().getIdentifier(field.getName(), "id", mContext.getPackageName());
                    field.set(holder, convertView.findViewById(id));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            convertView.setTag(holder);
        } else {
            // ListView passes back only views made for the same view type. As long as each type
            // maps to one holder class, the tag therefore holds a holder of the right class.
            holder = (TRSViewHolder<T>) convertView.getTag();
        }
        holder.updateView(mContext, item);
        return convertView;
    }

    public static abstract class TRSViewHolder<T> {

        public abstract int getViewType();

        public abstract boolean isMyType(T item);

        public abstract int getLayoutId();

        public abstract void updateView(Context context, T item);
    }
}
