/*
 * Robolectric tests of the category screen, each run against the server that Serving starts.
 * launch builds MainActivity and runs the main looper until two rows exist. download clicks a
 * row's download button and waits for an expected toast, and stored reads what TinyDB holds for a
 * category id. The tests cover listing, the offline toast, storing steps, retrying after a missing
 * image, two overlapping downloads, server and connection errors, and opening a stored category.
 */
package com.caltetia.learndrawingserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetia.learndrawingserver.Utils.TinyDB;
import com.nostra13.universalimageloader.core.ImageLoader;

import drawserver.DrawingServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public Serving serving = new Serving();

    ListView list;

    void launch() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        list = activity.findViewById(R.id.CategoriesListView);
        // The server lists two categories; row 0 is category 1 and row 1 is category 2, which the
        // stored(1) and stored(2) checks below rely on.
        Serving.waitUntil(() -> list.getChildCount() == 2);
    }

    static void disconnect() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes Connectivity.isConnected return false for every later
        // check in the same test.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    View row(int i, int id) {
        return list.getChildAt(i).findViewById(id);
    }

    String stored(int category) {
        return new TinyDB(RuntimeEnvironment.getApplication()).getString("category_steps_" + category);
    }

    void download(int i, String toast) throws Exception {
        // Resetting first keeps a toast from an earlier step from satisfying the wait.
        ShadowToast.reset();
        row(i, R.id.DownloadBtn).performClick();
        Serving.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listsCategoriesWithDownloadButtonForThoseNotStored() throws Exception {
        // Storing category 1 beforehand makes its row hide the download button, while category 2's
        // row still shows it.
        new TinyDB(RuntimeEnvironment.getApplication()).putString("category_steps_1", "{\"Drawings\":[],\"Steps\":[]}");
        launch();
        assertEquals("Flowers", ((TextView) row(1, R.id.CatName)).getText().toString());
        assertEquals("2 Tutorials", ((TextView) row(1, R.id.CatCount)).getText().toString());
        assertEquals(View.INVISIBLE, row(0, R.id.DownloadBtn).getVisibility());
        assertEquals(View.VISIBLE, row(1, R.id.DownloadBtn).getVisibility());
        // The category image arrives asynchronously through ImageLoader, so the test waits instead
        // of asserting at once.
        Serving.waitUntil(() -> ((ImageView) row(1, R.id.CatImage)).getDrawable() != null);
    }

    @Test
    public void withoutConnectionToastsInsteadOfListing() {
        disconnect();
        Robolectric.setupActivity(MainActivity.class);
        assertEquals("No Internet Connection !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadStoresTheStepsAndHidesTheButton() throws Exception {
        launch();
        download(0, "Done !!");
        JSONObject json = new JSONObject(stored(1));
        assertEquals("Owl", json.getJSONArray("Drawings").getJSONObject(1).getString("drawing_name"));
        assertEquals("steps/owl3.png", json.getJSONArray("Steps").getJSONArray(1).getJSONObject(2).getString("step_image"));
        assertEquals(View.INVISIBLE, row(0, R.id.DownloadBtn).getVisibility());
    }

    @Test
    public void failedStepImageStoresNothingAndALaterTrySucceeds() throws Exception {
        // Emptying both caches forces every step image to come from the server, so the moved file
        // is really missed.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        launch();
        Path image = Paths.get("stubs/server/draw/steps/rose1.png"), aside = Paths.get("target/rose1.png");
        // With rose1.png moved away the server cannot serve that one image; finally moves it back
        // even if an assertion fails.
        Files.move(image, aside);
        try {
            download(1, "Error Try Again");
            // Now the other images come from the memory cache at once, before the missing first one fails.
            download(1, "Error Try Again");
        } finally {
            Files.move(aside, image);
        }
        // A failed download must leave nothing stored for category 2, so its row still needs
        // downloading.
        assertEquals("", stored(2));
        download(1, "Done !!");
        assertEquals(2, new JSONObject(stored(2)).getJSONArray("Steps").length());
    }

    @Test
    public void twoDownloadsAtOnceEachStoreTheirOwnSteps() throws Exception {
        launch();
        row(0, R.id.DownloadBtn).performClick();
        row(1, R.id.DownloadBtn).performClick();
        // The sleep lets both answers arrive before the looper runs, so the two completions are
        // handled back to back and each must write under its own category key.
        Thread.sleep(1000); // both answers arrive before the screen handles the first
        Serving.waitUntil(() -> !stored(1).isEmpty() && !stored(2).isEmpty());
        assertEquals("Cat", new JSONObject(stored(1)).getJSONArray("Drawings").getJSONObject(0).getString("drawing_name"));
        assertEquals("Rose", new JSONObject(stored(2)).getJSONArray("Drawings").getJSONObject(0).getString("drawing_name"));
    }

    @Test
    public void downloadErrors() throws Exception {
        launch();
        // A server started with a different password answers the download, which must end in the
        // error toast rather than storing anything.
        DrawingServer other = Serving.start("another password");
        try {
            download(0, "Error Try Again Later !");
        } finally {
            other.stop();
        }
        disconnect();
        download(0, "No Internet Connection !!");
        // Neither the server error nor the missing connection may leave steps stored for category
        // 1.
        assertEquals("", stored(1));
    }

    @Test
    public void tapOnStoredCategoryOpensItsDrawings() throws Exception {
        launch();
        MainActivity activity = (MainActivity) list.getContext();
        shadowOf(list).performItemClick(0);
        // Before its steps are stored, tapping the category starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        download(0, "Done !!");
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawingsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("id", 0));
        // Category 1's stored steps hold two drawings, and DrawingsActivity lists both.
        assertEquals(2, Robolectric.buildActivity(DrawingsActivity.class, intent).setup().get().list.getCount());
    }
}
