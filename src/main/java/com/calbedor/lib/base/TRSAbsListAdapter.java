/*
 * Base adapter for lists with one row layout. Each new row is inflated, and a holder is built by
 * reflection with its public fields filled from views found by matching id names. The holder is
 * stored as the row's tag, and reused rows get it back from the tag. updateView then fills the row
 * and reads the current holder from the shared field.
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
 * 单一布局的列表适配器。每行一个 holder（holderClass 的实例），
 * 它的 public 字段绑定到与字段同名 id 的视图，id 从 idClass（一般是 R.id.class）中取。
 */
public abstract class TRSAbsListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;
    /**
     * 当前行的 holder，updateView 时可用
     */
    protected Object holder;
    private int mLayoutId;
    private Class<?> mHolderClass;
    private Class<?> mIdClass;

    public TRSAbsListAdapter(Context context, List<T> data, int layoutId, Class<?> holderClass, Class<?> idClass) {
        mContext = context;
        mData = data;
        mLayoutId = layoutId;
        mHolderClass = holderClass;
        mIdClass = idClass;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            try {
                // The holder class needs a public no-argument constructor. Every public field
                // name, inherited ones included, must match a public int field of mIdClass;
                // otherwise the lookup throws and the error is rethrown unchecked.
                holder = mHolderClass.newInstance();
                for (Field field : mHolderClass.getFields()) {
                    // getInt(null) reads the id as a static field, and field.set fails if the
                    // field's type cannot hold the found view.
                    field.set(holder, convertView.findViewById(mIdClass.getField(field.getName()).getInt(null)));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag();
        }
        // holder was set just above, so updateView must read it before another getView call
        // replaces it.
        updateView(convertView, getItem(position), position);
        return convertView;
    }

    protected abstract void updateView(View convertView, T item, int position);
}
