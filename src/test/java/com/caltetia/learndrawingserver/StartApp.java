/*
 * The launcher is found through the package manager's launch intent and built with Robolectric
 * while Serving's server runs. Toasts are printed alongside the rows, so a failed fetch or
 * download shows in the output. print reads each attached row's TextViews by the given ids and
 * labels the row by whether its download button is visible.
 */
package com.caltetia.learndrawingserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do, under Robolectric: the drawing server stand-in, then the manifest's
 * launcher activity; prints what the first screen lists. With -Dopen=N it then taps row N's download
 * button, opens the row and prints the drawings. The README's start command runs it; mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public Serving serving = new Serving();

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Taking the class from the launch intent means the run follows whichever launcher the
        // manifest declares.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        ListView list = activity.findViewById(R.id.CategoriesListView);
        // A toast, such as the offline one, also ends the wait, so an error is reported without
        // running out the full timeout.
        Serving.waitUntil(() -> list.getChildCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
        print(list, R.id.CatName, R.id.CatCount);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (System.getProperty("open") == null) {
            return;
        }
        int row = Integer.parseInt(System.getProperty("open"));
        View download = list.getChildAt(row).findViewById(R.id.DownloadBtn);
        // A hidden button means the steps are already stored, so the tap needs no download first.
        if (download.getVisibility() == View.VISIBLE) {
            download.performClick();
            Serving.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        shadowOf(list).performItemClick(row);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // No started intent means the tap only toasted, for example after a failed download.
        if (next != null) {
            System.out.println("Opened " + next.getComponent().getShortClassName());
            print(Robolectric.buildActivity(DrawingsActivity.class, next).setup().get().list, R.id.DrawingName, R.id.Stepsount, R.id.DiffText);
        }
    }

    /**
     * Only attached child rows are visited, so rows outside the laid-out area are not printed.
     */
    static void print(ListView list, int... ids) {
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder line = new StringBuilder("Row " + i + ":");
            for (int id : ids) {
                line.append(" | ").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            }
            // Rows without a DownloadBtn get no state column.
            View download = list.getChildAt(i).findViewById(R.id.DownloadBtn);
            if (download != null) {
                line.append(download.getVisibility() == View.VISIBLE ? " | download button" : " | stored");
            }
            System.out.println(line);
        }
    }
}
