/*
 * Shows a splash screen for at least three seconds after creation, then calls showMain and closes
 * itself. onCreate fixes the deadline, and a background task sleeps until it before its UI-thread
 * callback runs; subclasses override the empty showMain to open the next screen.
 */
package com.calbedor.lib.activity;

import android.os.AsyncTask;
import android.os.Bundle;

public class SplashActivity extends TRSBaseActivity {

    private final short SPLASH_SHOW_SECONDS = 3;

    private long mShowMainTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Deadline in epoch milliseconds: 3 * 1000 gives 3000 ms after creation.
        mShowMainTime = System.currentTimeMillis() + SPLASH_SHOW_SECONDS * 1000;
        showView();
    }

    private void showView(){
        AsyncTask showMainTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                if(System.currentTimeMillis()  < mShowMainTime){
                    try {
                        // Rechecked because the clock moves between the test and the sleep, and
                        // Thread.sleep throws on a negative argument.
                        if(mShowMainTime - System.currentTimeMillis() > 0){
                            Thread.sleep(mShowMainTime - System.currentTimeMillis());
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                showMain();
                finish();
            }
        };
        showMainTask.execute();
    }

    protected void showMain(){

    }
}
