/*
 * Sets only a fragment shader; handles, uniforms and drawing are left to FilterRender.
 */
package com.lorrevia.livevid.Render;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Passes the frame through unchanged.
 */
public class LiveCameraNoFilterRender extends FilterRender {
    /**
     * The shader declares no uniform besides the input texture, so nothing extra is bound.
     */
    public LiveCameraNoFilterRender() {
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
    }
}
