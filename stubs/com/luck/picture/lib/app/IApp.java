/*
 * Stand-in for the picture picker's com.luck.picture.lib.app.IApp: the Application registered with
 * PictureAppMaster.
 */
package com.luck.picture.lib.app;

import android.content.Context;

public interface IApp {
    Context getAppContext();
}
