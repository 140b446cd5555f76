/*
 * Opens a tapped TRSItem according to its click type. Type 0 opens the item's URL in a web view
 * fragment activity and passes the first image's URL for sharing. Type 1 opens ImageListActivity
 * with a Bundle holding the images, title and URL. A null item or any other type does nothing.
 */
package com.calbedor.xizang.gov.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calbedor.lib.bean.TRSImage;
import com.calbedor.lib.util.fragment.FragmentUtil;
import com.calbedor.xizang.gov.activity.ImageListActivity;
import com.calbedor.xizang.gov.bean.TRSItem;
import com.calbedor.xizang.gov.fragment.XZWebViewFragment;

import java.util.ArrayList;

/**
 * Desc 点击帮助类
 */
public class ClickHelper {


    public static void onTRSItemClick(Context context, TRSItem item) {
        if (item != null) {
            switch (item.getClickType()) {
                case 0:
                    Bundle imageData = new Bundle();
                    // The image key is only added when an image exists, so the fragment may
                    // receive an empty Bundle.
                    if (item.getImage() != null && item.getImage().size() > 0) {       //设置Share的时候需要的图片URL
                        String pic_url = item.getImage().get(0).getPic_url();
                        imageData.putString("key_image_url", pic_url);
                    }
                    FragmentUtil.startFragmentActivity(context,
                            item.getUrl(), XZWebViewFragment.class, imageData, item.getTitle());
                    break;
                case 1:
                    Bundle data = new Bundle();
                    ArrayList<TRSImage> images = new ArrayList<TRSImage>();
                    // With no images the item is ignored, since the image list page needs at least
                    // one image.
                    if (item.getImage() == null || item.getImage().size() == 0) {
                        return;
                    }
                    images.addAll(item.getImage());
                    data.putSerializable("data", images);

                    data.putString("key_title", item.getTitle());
                    data.putString("key_url", item.getUrl());

                    Intent intent = new Intent();
                    intent.setClass(context, ImageListActivity.class);
                    // The whole Bundle goes in as one extra under "data", and the image list also
                    // sits inside it under "data".
                    intent.putExtra("data", data);
                    context.startActivity(intent);
                    break;

            }
        }

    }

}
