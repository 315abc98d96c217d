/*
 * Stand-in for the picture picker's com.luck.picture.lib.PictureSelectionModel: the options of one pick,
 * started by forResult as the platform's ACTION_GET_CONTENT for images.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * forResult stores the options in PictureSelector's static fields; the platform picker enforces no
 * limit, so obtainMultipleResult applies maxSelectNum.
 */
public final class PictureSelectionModel {
    private final Activity activity;
    private int selectionMode = PictureConfig.MULTIPLE;
    private int maxSelectNum = Integer.MAX_VALUE;
    private List<LocalMedia> selectionData;

    /**
     * chooseMode is ignored here, unlike in the library, where it chooses the kind of media shown.
     */
    PictureSelectionModel(Activity activity, int chooseMode) {
        this.activity = activity;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    /** Items already chosen: they come back first in the result. */
    public PictureSelectionModel selectionData(List<LocalMedia> data) {
        selectionData = data;
        return this;
    }

    public void forResult(int requestCode) {
        PictureSelector.selected = new ArrayList<>();
        if (selectionData != null) for (LocalMedia m : selectionData) if (m != null) PictureSelector.selected.add(m);
        PictureSelector.maxSelectNum = selectionMode == PictureConfig.SINGLE ? 1 : maxSelectNum;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (selectionMode != PictureConfig.SINGLE) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, requestCode);
    }
}
