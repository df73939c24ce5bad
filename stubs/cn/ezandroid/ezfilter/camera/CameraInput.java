// Stand-in for EZFilter's camera input render (a GL renderer library not served here): the
// pipeline's start point; it knows the camera's preview size, which photos are taken at.
package cn.ezandroid.ezfilter.camera;

import android.hardware.Camera;

import cn.ezandroid.ezfilter.core.FBORender;

public class CameraInput extends FBORender implements ISupportTakePhoto {
    private final Camera.Size mSize;

    public CameraInput(Camera.Size size) {
        mSize = size;
    }

    public int getWidth() {
        return mSize.width;
    }

    public int getHeight() {
        return mSize.height;
    }
}
