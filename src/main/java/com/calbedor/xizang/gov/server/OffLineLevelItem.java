/*
 * Describes one node of a nested level tree: whether it has a next level, how to fetch that level
 * by key, and two URLs.
 */
package com.calbedor.xizang.gov.server;

import java.util.List;

/**
 * Desc 离线层级项
 */
public interface OffLineLevelItem {

    boolean haveNextLevel();

    List<OffLineLevelItem> getNextLevelList(String key_backup);


    String getNextLevelListUrl();

    String getWebUrl();
}
