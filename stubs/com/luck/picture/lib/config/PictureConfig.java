/*
 * Stand-in for the picture picker's com.luck.picture.lib.config.PictureConfig: the request code and
 * selection modes the app uses.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Request code of a pick; the app also writes it as 188. */
    public static final int CHOOSE_REQUEST = 188;
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
