package com.calbedor.lib.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the library's activities.
 */
public class TRSBaseActivity extends FragmentActivity {
}
