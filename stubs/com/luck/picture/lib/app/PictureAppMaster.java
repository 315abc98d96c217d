/*
 * Stand-in for the picture picker's com.luck.picture.lib.app.PictureAppMaster: holds the app's IApp
 * (set by the Application) and hands out its context.
 */
package com.luck.picture.lib.app;

import android.content.Context;

public final class PictureAppMaster {
    private static final PictureAppMaster INSTANCE = new PictureAppMaster();
    private IApp app;

    private PictureAppMaster() {
    }

    public static PictureAppMaster getInstance() {
        return INSTANCE;
    }

    public IApp getApp() {
        return app;
    }

    public void setApp(IApp app) {
        this.app = app;
    }

    public Context getAppContext() {
        return app == null ? null : app.getAppContext();
    }
}
