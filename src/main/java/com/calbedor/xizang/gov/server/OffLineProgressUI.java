/*
 * Declares the three calls a progress display answers: show, update with an integer, and close.
 */
package com.calbedor.xizang.gov.server;

/**
 * Desc 离线进度的UI接口
 */
public interface OffLineProgressUI {

    void showProgress();

    void updateProgress(int i);

    void closeProgress();
}
