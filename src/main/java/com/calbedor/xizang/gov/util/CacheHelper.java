/*
 * Shows the total size of a cache directory in a TextView and empties that directory after the
 * user confirms in a dialog. Each size calculation and each deletion runs on its own new thread.
 * The result comes back as a message to a main-looper Handler, which updates the text. While work
 * runs, a ValueAnimator cycles dots after a label, with the view pinned to its laid-out width and
 * left-aligned. When the animator ends, the view returns to wrap_content and right alignment. The
 * page must call setTextView before onResume, and setDeleteView to wire up the delete trigger.
 */
package com.calbedor.xizang.gov.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;

/**
 * Desc 清理缓存帮助类
 */
public class CacheHelper implements View.OnClickListener {
    /**
     * Null until setTextView runs; calculateCacheFileSize sets up the calculation animator only
     * when this is set.
     */
    private TextView tv_file_size = null;
    /**
     * Written by the worker thread and read on the main thread in onFileSizeGet, after the message
     * arrives.
     */
    private long size = 0;
    /**
     * -1 means no size has been computed yet; the first-layout listener reads this to decide
     * whether to start the animator.
     */
    private float filesize = -1;
    /**
     * -1 until the first global layout measures the view; later runs reuse it to pin the width
     * without waiting for layout.
     */
    private int viewWidth = -1;
    private File cacheDir = null;
    private ValueAnimator calculateAnimator;
    private ValueAnimator deleteAnimator;
    private Context mContext;
    private static final int MSG_FILE_SIZE_GET = 1;
    private static final int MSG_FILE_DELETE = 2;
    /**
     * Minimum time, in ms, the work should appear to take; delay = MIN_CALCULATE_TIME - elapsed,
     * clamped to 0, so with 0 the message is always sent at once.
     */
    private static final int MIN_CALCULATE_TIME = 0;

    /**
     * Runs on the main looper, so the text and animator updates that follow background work happen
     * on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FILE_SIZE_GET:
                    onFileSizeGet();
                    break;
                case MSG_FILE_DELETE:
                    onFileDelete();
                    break;
            }
        }
    };

    /**
     * Ending the delete animator fires its end listener, which restores wrap_content width and
     * right alignment before the final text is set.
     */
    private void onFileDelete() {
        Toast.makeText(mContext, "清理完成", Toast.LENGTH_SHORT).show();
        if (deleteAnimator != null) {
            deleteAnimator.end();
        }
        tv_file_size.setText("0.00MB");
    }

    /**
     * Set just before each worker starts; the size run and the delete run both overwrite it.
     */
    long startTime = 0; // 用来记算开始时间

    public CacheHelper(@NonNull Context context, @NonNull File cacheDir) {
        this.cacheDir = cacheDir;
        mContext = context;
    }


    /**
     * 页面逻辑程序必须调用此方法
     */
    public void setTextView(@NonNull TextView textView) {
        tv_file_size = textView;
        tv_file_size.setText("正在计算...");
    }

    /**
     * 页面逻辑程序必须调用此方法
     */
    public void onResume() {
        // Recomputes the size on every resume, so the value reflects files added while the page
        // was away.
        calculateCacheFileSize();
    }

    private void onFileSizeGet() {
        // Bytes to megabytes, e.g. 1,572,864 / 1024 / 1024 = 1.5.
        filesize = (float) (size * 1.0 / 1024 / 1024);

        BigDecimal b = new BigDecimal(filesize);
        // Half-up rounding to two places, e.g. 1.23456 becomes 1.23; the text uses float
        // formatting, so 1.5 prints as "1.5MB", not "1.50MB".
        filesize = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        if (calculateAnimator != null) {
            calculateAnimator.end();
        }

        if (filesize != -1 && tv_file_size != null) {
            float value = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            tv_file_size.setText(value + "MB");

        }
    }


    private void calculateCacheFileSize() {
        if (tv_file_size != null) {
            // On the first run the view has no width yet, so the animator is built only after
            // layout measures it.
            if (calculateAnimator == null) {
                tv_file_size.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The width is pinned so the changing number of dots does not resize the
                        // view while it animates; removeOnGlobalLayoutListener exists only from
                        // API 16.
                        viewWidth = tv_file_size.getWidth();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            tv_file_size.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        tv_file_size.setWidth(viewWidth);
                        tv_file_size.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        calculateAnimator = createAnimatore("正在计算");
                        // The size may already have come before this first layout; then there is nothing to animate.
                        if (filesize == -1) calculateAnimator.start();
                    }
                });
            } else {
                // Later runs reuse the measured width and the existing animator instead of waiting
                // for another layout.
                tv_file_size.setWidth(viewWidth);
                tv_file_size.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                calculateAnimator.start();
            }
        }
        startTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                size = 0;
                // getCacheSize is synchronized, so two overlapping runs do not mix their totals in
                // tempSize.
                size = getCacheSize();
                long delayTime = MIN_CALCULATE_TIME - (System.currentTimeMillis() - startTime);
                if (delayTime < 0) delayTime = 0;
                handler.sendEmptyMessageDelayed(MSG_FILE_SIZE_GET, delayTime);

            }
        }).start();
    }

    /**
     * ofInt(3) animates 0 to 3 over 800 ms and repeats forever; each update appends that many
     * dots, e.g. value 2 gives the title plus "..". The text is set only when the string changes.
     */
    private ValueAnimator createAnimatore(final String title) {
        ValueAnimator animator = ValueAnimator.ofInt(3);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            String lastshow = title + "...";

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                String show = title;
                for (int i = 0; i < value; i++) {
                    show += ".";
                }
                if (!show.equals(lastshow)) {
                    tv_file_size.setText(show);
                    lastshow = show;
                }
            }
        });
        // Both end and cancel undo the pinned width and left gravity that were applied before the
        // animator started.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetTextView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetTextView();
            }

            public void resetTextView() {
                ViewGroup.LayoutParams layoutParams = tv_file_size.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tv_file_size.setLayoutParams(layoutParams);
                tv_file_size.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        });
        return animator;
    }

    /**
     * 得到当前缓存的大小
     */
    public synchronized long getCacheSize() {
        // tempSize is reset and then filled by the recursive walk; the method lock keeps the two
        // steps together.
        tempSize = 0;
        getDirSize(cacheDir);
        return tempSize;
    }

    long tempSize = 0;

    /**
     * 获得给定的文件夹的大小
     */
    private void getDirSize(File file) {
        // Files add their length and directories recurse; a null listFiles result (unreadable
        // directory) and a path that is neither a file nor a directory add nothing.
        if (file.isFile()) {
            tempSize += file.length();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) return;
            for (int i = 0; i < files.length; i++) {
                getDirSize(files[i]);
            }
        }
    }


    /**
     * Removes only the files beneath the given path; the directory entries themselves are left in
     * place, and delete results are not checked.
     */
    private void deleteDir(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) return;
            for (File file1 : files) {
                deleteDir(file1);
            }
        }
    }

    /**
     * Any click on this view goes through the confirmation dialog in onClick.
     */
    public void setDeleteView(@NonNull View view) {
        view.setOnClickListener(this);
    }

    /**
     * 清除缓存
     */
    @Override
    public synchronized void onClick(View v) {
        // Only the confirm button starts deletion; cancel just dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确定清除缓存？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delete();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The animator starts on the UI thread before the worker begins; the worker's message then
     * ends the animator through onFileDelete.
     */
    private void delete() {
        createDeleteAnimator();
        startTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 清除缓存文件
                deleteDir(cacheDir);
                long delayTime = MIN_CALCULATE_TIME - (System.currentTimeMillis() - startTime);


                if (delayTime < 0) delayTime = 0;

                handler.sendEmptyMessageDelayed(MSG_FILE_DELETE, delayTime);
            }
        }).start();
    }

    /**
     * Handles three cases: no animator and no width yet, so wait for layout; no animator but width
     * known, so create and start now; animator exists, so re-pin the width and restart it.
     */
    private void createDeleteAnimator() {
        if (tv_file_size == null) return;

        if (deleteAnimator == null) {
            if (viewWidth == -1) {
                tv_file_size.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewWidth = tv_file_size.getWidth();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            tv_file_size.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        tv_file_size.setWidth(viewWidth);
                        tv_file_size.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        deleteAnimator = createAnimatore("正在清理");
                        deleteAnimator.start();
                    }
                });
            } else {
                tv_file_size.setWidth(viewWidth);
                tv_file_size.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                deleteAnimator = createAnimatore("正在清理");
                deleteAnimator.start();
            }
        } else {
            tv_file_size.setWidth(viewWidth);
            tv_file_size.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            deleteAnimator.start();
        }
    }
}
