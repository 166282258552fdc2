package com.caltetia.learndrawingserver;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import drawserver.DrawingServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    DrawingServer server;

    @Before
    public void startServer() throws Exception {
        server = new DrawingServer(new File("stubs/server"), "YOUR_PASSWORD");
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsCategoriesFromServer() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.CategoriesListView);
        Wait.until(() -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("Flowers", ((TextView) row.findViewById(R.id.CatName)).getText().toString());
        assertEquals("2 Tutorials", ((TextView) row.findViewById(R.id.CatCount)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.DownloadBtn).getVisibility());
    }
}
