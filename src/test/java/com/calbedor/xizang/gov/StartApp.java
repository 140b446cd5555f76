/*
 * Launches the app through its manifest launcher intent under Robolectric and prints a text
 * picture of the home screen. start waits until the tabs exist and the first shown list holds more
 * than two rows. It then writes the app name, the top bar, the tabs with the selected one in
 * brackets, and every row. firstList searches depth first for a shown ListView. describe turns a
 * view tree into resource names for images and quoted texts, and skips anything that is not
 * visible.
 */
package com.calbedor.xizang.gov;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test (mvn test does not pick it up): README's start command runs it. The portal
 * stand-in serves the sample data, Robolectric creates XZApp and the launcher activity from the
 * manifest, and the home screen is printed once the tabs and the first channel's rows have loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestPortal.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the intent, so the code follows whichever activity the
        // manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab);
        // The list appears only after the pager builds a page, so it is looked up again on each
        // poll; more than two rows is taken as the first channel having loaded.
        TestPortal.waitUntil(() -> tabs.getTabCount() > 0 && firstList(activity.findViewById(R.id.viewpager)) != null
                && firstList(activity.findViewById(R.id.viewpager)).getAdapter().getCount() > 2);

        StringBuilder out = new StringBuilder("\n== " + app.getString(R.string.app_name) + " (" + app.getClass().getSimpleName()
                + ", " + launcher.getSimpleName() + ")\ntop bar:");
        describe(activity.findViewById(R.id.topbar), out);
        out.append("\ntabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Brackets mark the selected tab; with three tabs and index 1 selected the line reads
            // " A [B] C".
            out.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText())
                    .append(i == tabs.getSelectedTabPosition() ? "]" : "");
        }
        out.append("\nrows:");
        ListView list = firstList(activity.findViewById(R.id.viewpager));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so rows beyond the
            // screen are described too.
            View row = list.getAdapter().getView(i, null, list);
            out.append("\n  ");
            describe(row, out);
        }
        System.out.println(out);
    }

    private static ListView firstList(View view) {
        // isShown needs the list and every ancestor to be visible, so lists inside hidden pages
        // are passed over.
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = firstList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        // No shown ListView anywhere below this view.
        return null;
    }

    /** Shown images by resource name, shown texts in quotes. */
    private static void describe(View view, StringBuilder out) {
        // An invisible or gone view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // getCreatedFromResId is not above 0 when the drawable did not come from a resource,
            // so the generic "image" label is used.
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            out.append(" [").append(id > 0 ? view.getResources().getResourceEntryName(id) : "image").append("]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append("\"");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
