/*
 * Keeps one layer's placement and look as plain mutable fields. Getters and setters read and
 * change these fields in place, so any code holding the same Image sees each move, scale, turn or
 * alpha change at once. The tests compare centerX and centerY with on-screen points, so both are
 * in view pixels.
 */
package com.fenlatra.hair.hairmustachestyle;

import android.graphics.Bitmap;
import android.graphics.Path;

/**
 * The photo or one overlay in EditView: its bitmap, center, scale, angle, erase path, kind
 * ("mainImage", "hair", "beard" or "sticker") and alpha value (0-255).
 */
public class Image {
    Bitmap photo;
    String type;
    /**
     * angle is in degrees: the tests pass it to Matrix.setRotate and compare it with
     * Math.toDegrees of a drag's change in direction.
     */
    float centerX, centerY, scale, angle;
    Path mPath;
    /**
     * value is the alpha; the opacity bar sets it to 255 minus its progress, so progress 155 gives
     * 100.
     */
    int value;

    public Image(Bitmap photo, float centerX, float centerY, float scale, float angle, Path path, String type, int value) {
        this.photo = photo;
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
        this.angle = angle;
        this.mPath = path;
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setmPath(Path mPath) {
        this.mPath = mPath;
    }
}
