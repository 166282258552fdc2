/*
 * Sets up the ImageLoader singleton with default settings when the process starts, before any
 * activity or adapter asks it to load an image.
 */
package com.caltetia.learndrawingserver;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Configures ImageLoader once, when the app starts, for every screen's adapter.
 */
public class LearnDrawingApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
