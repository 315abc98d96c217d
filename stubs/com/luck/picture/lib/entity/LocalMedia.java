/*
 * Stand-in for the picture picker fork's com.luck.picture.lib.entity.LocalMedia (no registry serves the fork):
 * one picked image, Parcelable, with the members the app calls, including the fork's crop fields
 * (cropPoints, rotationAngle, croppedImageAngle).
 */
package com.luck.picture.lib.entity;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A plain holder whose Parcel form is its fields in declaration order: the Parcel constructor must
 * read them in exactly the order writeToParcel writes them, or every later field is misread.
 */
public class LocalMedia implements Parcelable {
    private String path;
    private String realPath;
    private String originalPath;
    private String cutPath;
    private boolean isOriginal;
    private boolean isChecked;
    private Point[] cropPoints;
    private float rotationAngle;
    private float croppedImageAngle;

    public LocalMedia() {
    }

    protected LocalMedia(Parcel in) {
        path = in.readString();
        realPath = in.readString();
        originalPath = in.readString();
        cutPath = in.readString();
        isOriginal = in.readByte() != 0;
        isChecked = in.readByte() != 0;
        cropPoints = in.createTypedArray(Point.CREATOR);
        rotationAngle = in.readFloat();
        croppedImageAngle = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(realPath);
        dest.writeString(originalPath);
        dest.writeString(cutPath);
        dest.writeByte((byte) (isOriginal ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeTypedArray(cropPoints, flags);
        dest.writeFloat(rotationAngle);
        dest.writeFloat(croppedImageAngle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getRealPath() { return realPath; }
    public void setRealPath(String realPath) { this.realPath = realPath; }
    public String getOriginalPath() { return originalPath; }
    public void setOriginalPath(String originalPath) { this.originalPath = originalPath; }
    public String getCutPath() { return cutPath; }
    public void setCutPath(String cutPath) { this.cutPath = cutPath; }
    public boolean isOriginal() { return isOriginal; }
    public void setOriginal(boolean original) { isOriginal = original; }
    public boolean isChecked() { return isChecked; }
    public void setChecked(boolean checked) { isChecked = checked; }
    public Point[] getCropPoints() { return cropPoints; }
    public void setCropPoints(Point[] cropPoints) { this.cropPoints = cropPoints; }
    public float getRotationAngle() { return rotationAngle; }
    public void setRotationAngle(float rotationAngle) { this.rotationAngle = rotationAngle; }
    public float getCroppedImageAngle() { return croppedImageAngle; }
    public void setCroppedImageAngle(float croppedImageAngle) { this.croppedImageAngle = croppedImageAngle; }
}
