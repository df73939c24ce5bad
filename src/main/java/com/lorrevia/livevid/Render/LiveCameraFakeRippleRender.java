/*
 * Distorts the camera frame with circular ripples that travel outward from the centre, driven by
 * an offset that onDraw derives from wall-clock time and bindShaderValues uploads before drawing.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;
import android.util.Log;

import cn.ezandroid.ezfilter.core.FilterRender;

public class LiveCameraFakeRippleRender extends FilterRender {
    private String UNIFORM_OFFSET = "offset";
    private long mStartTime;
    private float mOffset;
    private int mOffsetHandler;
    public LiveCameraFakeRippleRender(){
        // Each pixel's sample point is shifted along the line through the centre by 0.05 * cos(10
        // * (distance - offset)); crests sit where distance - offset is a multiple of 2π/10, so
        // they move outward at one texture unit per second.
        setFragmentShader("" +
                "precision highp float;\n" +
                "varying lowp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "void main(){\n" +
                "lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "float w = (0.5 - (uv.x)) * (iResolution.x / iResolution.y);\n" +
                "float h = 0.5 - uv.y;\n" +
                "float distanceFromCenter = sqrt(w * w + h * h);\n" +
                "float sinArg = distanceFromCenter * 10.0 - offset * 10.0;\n" +
                "float slope = cos(sinArg) ;\n" +
                "vec4 color = texture2D(inputImageTexture, uv + normalize(vec2(w, h)) * slope * 0.05);\n" +
                "gl_FragColor = color;\n" +
                "}");
        mStartTime = System.currentTimeMillis();
    }
    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mOffsetHandler = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_OFFSET);
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(mOffsetHandler, mOffset);
    }
    @Override
    protected void onDraw() {
        super.onDraw();
        // Same 20-second cycle as the other renders: the offset climbs to about 20, then restarts
        // near 0, and its value is written to the debug log on every frame.
        long elapsedMillis = System.currentTimeMillis() - mStartTime;
        float seconds = elapsedMillis / 1000.0f;
        if (seconds >= 20.0f) {
            mStartTime = System.currentTimeMillis();
        }
        mOffset = seconds;
        Log.d("FakeRipple", "initShaderHandles: " + mOffset);
    }
    /**
     * onDraw overwrites mOffset on every frame, so a value set here holds only until the next
     * draw.
     */
    protected void adjust(float offset){
        mOffset = offset;
    }

}
