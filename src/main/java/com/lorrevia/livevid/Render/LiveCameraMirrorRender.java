package com.lorrevia.livevid.Render;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Mirror: the left half of the frame is reflected onto the right half.
 */
public class LiveCameraMirrorRender extends FilterRender {
    public LiveCameraMirrorRender() {
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    uv.x = 0.5 - abs(uv.x - 0.5);\n" +
                "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}");
    }
}
