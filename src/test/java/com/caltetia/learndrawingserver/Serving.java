/*
 * before starts a DrawingServer on the stubs/server files with the password the app sends, and
 * after stops it. start is also called by tests that need a server with a different password.
 * waitUntil alternates real sleeps, during which network and loader threads progress, with
 * main-looper idling so their posted results run.
 */
package com.caltetia.learndrawingserver;

import static org.junit.Assert.assertTrue;

import drawserver.DrawingServer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

/** Runs the drawing server stand-in for a test, the app's requests pointed at it. */
final class Serving extends ExternalResource {
    DrawingServer server;

    @Override
    protected void before() throws IOException {
        server = start("YOUR_PASSWORD");
    }

    @Override
    protected void after() {
        server.stop();
    }

    static DrawingServer start(String password) throws IOException {
        DrawingServer server = new DrawingServer(new File("stubs/server"), password);
        server.useAsProxy();
        return server;
    }

    /** Runs the main looper, where AsyncTask and ImageLoader post their results, until done holds. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, about ten seconds of real sleep, before the final assertion fails
        // the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }
}
