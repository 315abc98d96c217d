/*
 * Stand-in for the picture picker's com.luck.picture.lib.config.PictureMimeType: the gallery kind
 * passed to PictureSelector.openGallery.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    /** Images only. */
    public static int ofImage() {
        return 1;
    }
}
