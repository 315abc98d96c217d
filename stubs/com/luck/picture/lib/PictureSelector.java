/*
 * Stand-in for the picture picker fork's com.luck.picture.lib.PictureSelector (no registry serves the fork).
 * The gallery is the platform's own picker: ACTION_GET_CONTENT for images (EXTRA_ALLOW_MULTIPLE in
 * multiple mode); obtainMultipleResult turns the Uris it returns (clip data or data) into LocalMedia,
 * after the items that were passed in as selectionData, at most maxSelectNum of them.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** The selection handed to the last forResult and its limit: the platform picker can't carry them. */
    static List<LocalMedia> selected = new ArrayList<>();
    static int maxSelectNum = Integer.MAX_VALUE;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(activity, chooseMode);
    }

    /** The picked items of a result Intent: the earlier selection, then each returned Uri as a LocalMedia. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        ArrayList<LocalMedia> result = new ArrayList<>(selected);
        if (data == null) return result;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (result.size() >= maxSelectNum) break;
            LocalMedia media = new LocalMedia();
            media.setPath(uri.toString());
            media.setRealPath(uri.toString());
            result.add(media);
        }
        return result;
    }
}
