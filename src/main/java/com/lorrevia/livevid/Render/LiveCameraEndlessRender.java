/*
 * Renders the camera frame as an endless zoom. A fragment shader shrinks the picture toward the
 * centre and fills nested square rings with copies of it; in spiral mode the rings are circular
 * and the zoom phase changes with angle. initShaderHandles looks up the offset, isSpiral and
 * sliderValue uniforms. bindShaderValues uploads the current fields, and onDraw advances the
 * offset from wall-clock time. Zoom speed is the offset times four times the slider value.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class LiveCameraEndlessRender extends FilterRender {
    /**
     * Uniform name for the speed factor; the shader uses time = offset * sliderValue * 4, so the
     * default 0.5 makes time twice the offset.
     */
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;

    private String UNIFORM_OFFSET = "offset";
    private long mStartTime;
    private float mOffset;
    private int mOffsetHandler;
    /**
     * spiralLoc is the location of the isSpiral uniform and isSpiral the value sent to it: 1
     * selects the circular spiral path, any other value the plain square zoom.
     */
    int spiralLoc;
    int isSpiral;

    public LiveCameraEndlessRender(int spiral){
        isSpiral = spiral;
        // The centred coordinate is divided by 4^fract(time/2), so the picture shrinks by up to
        // four times and then snaps back once per cycle; in spiral mode the angle fraction atans
        // is added first, so the phase varies around the centre. tri measures distance from the
        // centre per axis, or radially for spiral, and zoom picks the power of two for that ring.
        // Example: tri in (0.5, 1] gives zoom 1, zoom_id 1, div 0, so uv2 = uv; tri in (0.25, 0.5]
        // gives zoom 2, zoom_id 2, div 0.25, so uv2 = (uv - 0.25) * 2 stretches that ring over the
        // whole image.
        setFragmentShader(
                "" +
                        "precision mediump float;\n"+
                        "uniform sampler2D inputImageTexture;\n"+

                        "uniform float offset;\n"+
                        "varying vec2 textureCoordinate;\n"+
                        "uniform lowp float sliderValue;\n"+
                        "uniform lowp int isSpiral;\n"+
                        "lowp vec2 iMouse=vec2(0.5,0.5);   // Need Control\n"+

                        "#define PI 3.141592653589793238462643383279502884197169\n\n"+

                        "void main()\n"+
                        "{\n"+
                        "lowp vec4 orgImage = texture2D(inputImageTexture,textureCoordinate);\n"+
                        "        lowp vec2 uv = textureCoordinate.xy ;\n"+
                        "        lowp float atans = (atan(uv.x-0.5,uv.y-0.5)+3.14)/(3.14*2.0);\n"+
                        "        lowp float time = offset * (sliderValue*4.0);\n"+

                        "        uv.x -= iMouse.x;\n"+
                        "        uv.y -= iMouse.y;\n"+

                        "        if (isSpiral == 1)\n"+
                        "        {\n"+
                        "            uv *= (1./pow(4.,fract((time+atans)/2.0)));\n"+
                        "        } else {\n"+
                        "            uv *= (1./pow(4.,fract(time/2.0)));\n"+
                        "        }\n"+

                        "        uv += .5;\n"+

                        "        lowp vec2 tri = abs(1.-(uv*2.0));\n"+
                        "        if (isSpiral == 1)\n"+
                        "        {\n"+
                        "            tri = (vec2(length(uv-.5)))*2.;\n"+
                        "        }\n"+

                        "        lowp float zoom = min(pow(2.,floor(-log2(tri.x))),pow(2.,floor(-log2(tri.y))));\n"+
                        "        lowp float zoom_id = log2(zoom)+1.;\n"+

                        "        lowp float div = ((pow(2.,((-zoom_id)-1.))*((-2.)+pow(2.,zoom_id))));\n"+
                        "        lowp vec2 uv2 = (((uv)-(div))*zoom);\n"+

                        "        lowp vec4 fragColor = vec4(texture2D(inputImageTexture,uv2).rgb,1.0);\n"+

                        "        gl_FragColor = fragColor;\n\n"+
                        "}");
        mStartTime = System.currentTimeMillis();
    }
    /**
     * Same shader as the one-argument constructor; additionally sets the starting speed factor
     * instead of the 0.5 default.
     */
    public LiveCameraEndlessRender(int spiral,float mix){
        isSpiral = spiral;
        setFragmentShader(
                "" +
                        "precision mediump float;\n"+
                        "uniform sampler2D inputImageTexture;\n"+

                        "uniform float offset;\n"+
                        "varying vec2 textureCoordinate;\n"+
                        "uniform lowp float sliderValue;\n"+
                        "uniform lowp int isSpiral;\n"+
                        "lowp vec2 iMouse=vec2(0.5,0.5);   // Need Control\n"+

                        "#define PI 3.141592653589793238462643383279502884197169\n\n"+

                        "void main()\n"+
                        "{\n"+
                        "lowp vec4 orgImage = texture2D(inputImageTexture,textureCoordinate);\n"+
                        "        lowp vec2 uv = textureCoordinate.xy ;\n"+
                        "        lowp float atans = (atan(uv.x-0.5,uv.y-0.5)+3.14)/(3.14*2.0);\n"+
                        "        lowp float time = offset * (sliderValue*4.0);\n"+

                        "        uv.x -= iMouse.x;\n"+
                        "        uv.y -= iMouse.y;\n"+

                        "        if (isSpiral == 1)\n"+
                        "        {\n"+
                        "            uv *= (1./pow(4.,fract((time+atans)/2.0)));\n"+
                        "        } else {\n"+
                        "            uv *= (1./pow(4.,fract(time/2.0)));\n"+
                        "        }\n"+

                        "        uv += .5;\n"+

                        "        lowp vec2 tri = abs(1.-(uv*2.0));\n"+
                        "        if (isSpiral == 1)\n"+
                        "        {\n"+
                        "            tri = (vec2(length(uv-.5)))*2.;\n"+
                        "        }\n"+

                        "        lowp float zoom = min(pow(2.,floor(-log2(tri.x))),pow(2.,floor(-log2(tri.y))));\n"+
                        "        lowp float zoom_id = log2(zoom)+1.;\n"+

                        "        lowp float div = ((pow(2.,((-zoom_id)-1.))*((-2.)+pow(2.,zoom_id))));\n"+
                        "        lowp vec2 uv2 = (((uv)-(div))*zoom);\n"+

                        "        lowp vec4 fragColor = vec4(texture2D(inputImageTexture,uv2).rgb,1.0);\n"+

                        "        gl_FragColor = fragColor;\n\n"+
                        "}");
        mStartTime = System.currentTimeMillis();
        mMix = mix;
    }
    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mOffsetHandler = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_OFFSET);
        spiralLoc = GLES20.glGetUniformLocation(mProgramHandle, "isSpiral");
        mMixHandle = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_MIX);
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        // Uploads the fields as they stand at this call, so changes made by adjust or onDraw reach
        // the shader on the next bind.
        GLES20.glUniform1f(mOffsetHandler, mOffset);
        GLES20.glUniform1i(spiralLoc, isSpiral);
        GLES20.glUniform1f(mMixHandle, mMix);
    }
    /**
     * Sets the speed factor; the shader sees it from the next bindShaderValues call on.
     */
    public void adjust(float mMix) {
        this.mMix = mMix;
    }
    @Override
    protected void onDraw() {
        super.onDraw();
        // Wall-clock seconds since mStartTime. When 20 s is reached the start is reset, yet this
        // frame still stores the full value. For example, 20.016 s becomes the offset, the next
        // frame restarts near 0, and the zoom phase jumps.
        long elapsedMillis = System.currentTimeMillis() - mStartTime;
        float seconds = elapsedMillis / 1000.0f;
        if (seconds >= 20.0f) {
            mStartTime = System.currentTimeMillis();
        }
        mOffset = seconds;
    }
}
