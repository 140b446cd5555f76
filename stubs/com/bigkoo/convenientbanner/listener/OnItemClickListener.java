// Stand-in for com.bigkoo:convenientbanner (not served here): a tap on a banner page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    /**
     * @param position 被点击的页码，即setPages所给列表的下标
     */
    void onItemClick(int position);
}
