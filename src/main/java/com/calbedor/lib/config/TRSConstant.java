/*
 * Holds SP_NAME, a shared string constant for the library.
 */
package com.calbedor.lib.config;

public interface TRSConstant {
    public static final String SP_NAME = "library_sp";
}
