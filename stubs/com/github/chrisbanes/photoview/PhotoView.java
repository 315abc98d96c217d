/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview), which no package registry serves. The app only
 * inflates it in the image preview pager and loads a picture into it, so it is a plain image view.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
