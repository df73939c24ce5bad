/*
 * Turns the camera frame into a four-way mirrored pattern by folding coordinates about the centre
 * and multiplying two warped samples of the image; it keeps the same time-based offset uniform and
 * 20-second cycle as the other renders.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class LiveCameraHeartBlendMirrorRender extends FilterRender {
    private String UNIFORM_OFFSET = "offset";
    private long mStartTime;
    private float mOffset;
    private int mOffsetHandler;
    public LiveCameraHeartBlendMirrorRender(){
        // abs(2 * uv - 1) folds each axis so the centre maps to 0 and every edge to 1. left and
        // right move x apart by sin(x * y), and multiplying the two colours never brightens either
        // one. Example: at a corner the folded point is (1, 1) and sin 1 ≈ 0.841, so left samples
        // (0.159, 1) and right (1.841, 1). The latter is outside 0..1, where the texture's wrap
        // mode decides what is read.
        setFragmentShader("" +
                "precision highp float;\n" +
                "varying lowp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                "void main(){\n" +
                "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "\n" +
                "    uv.x = (abs(uv.x*2.0-1.0));\n" +
                "    uv.y = (abs(uv.y*2.0-1.0));\n" +
                "    vec2 left  = vec2(uv.x - sin(uv.x*uv.y), uv.x);\n" +
                "    vec2 right = vec2(uv.x + sin(uv.x*uv.y), uv.y);\n" +
                "     \n" +
                "    vec4 color = texture2D(inputImageTexture, left) * texture2D(inputImageTexture, right);\n" +
                "    gl_FragColor = color;\n" +
                "\n" +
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
        long elapsedMillis = System.currentTimeMillis() - mStartTime;
        float seconds = elapsedMillis / 1000.0f;
        if (seconds >= 20.0f) {
            mStartTime = System.currentTimeMillis();
        }
        mOffset = seconds;
    }



}
