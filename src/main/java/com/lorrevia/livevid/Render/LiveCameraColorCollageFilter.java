/*
 * Has no uniforms or setters of its own, so it relies on FilterRender's handle and bind steps, and
 * every pixel is worked out in the shader alone.
 */
package com.lorrevia.livevid.Render;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Colour collage: the frame shown in four quarter tiles, tinted red, green, blue and yellow.
 */
public class LiveCameraColorCollageFilter extends FilterRender {
    public LiveCameraColorCollageFilter() {
        // Each quarter reads the whole frame through fract(g). The output is 0.35 of the colour
        // plus 1.1 times luma times the tint, clamped, with alpha 1.
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    vec2 g = textureCoordinate * 2.0;\n" +
                "    vec2 cell = floor(g);\n" +
                "    vec4 c = texture2D(inputImageTexture, fract(g));\n" +
                "    vec3 t = cell.x < 0.5 ? (cell.y < 0.5 ? vec3(1.0, 0.25, 0.3) : vec3(0.25, 0.9, 0.35))\n" +
                "            : (cell.y < 0.5 ? vec3(0.25, 0.45, 1.0) : vec3(1.0, 0.85, 0.2));\n" +
                "    gl_FragColor = vec4(clamp(0.35 * c.rgb + 1.1 * dot(c.rgb, vec3(0.299, 0.587, 0.114)) * t, 0.0, 1.0), 1.0);\n" +
                "}");
    }
}
