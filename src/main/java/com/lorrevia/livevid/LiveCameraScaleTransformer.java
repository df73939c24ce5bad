package com.lorrevia.livevid;

import android.view.View;

/**
 * Shrinks items as they leave the centre: full size at the centre, 0.7 at one item away or more.
 */
public class LiveCameraScaleTransformer implements LiveCameraGalleryLayoutManager.ItemTransformer {

    private static final float MIN_SCALE = 0.7f;

    @Override
    public void transformItem(LiveCameraGalleryLayoutManager layoutManager, View item, float fraction) {
        float scale = 1f - (1f - MIN_SCALE) * Math.min(1f, Math.abs(fraction));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }
}
