/*
 * Stand-in for PhotoView's tap listener (see PhotoView here): called with the tap's place on
 * the photo, from 0 to 1 on each side.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
