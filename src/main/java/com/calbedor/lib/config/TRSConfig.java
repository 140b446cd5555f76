/*
 * Shared constants: the first menu URL and the fragment map's raw path.
 */
package com.calbedor.lib.config;

public interface TRSConfig {
    String FIRST_MENU_URL = "http://203.0.113.10/portal/index.json";
    String FRAGMENT_MAP_PATH = "raw://type_fragment_map";
}
