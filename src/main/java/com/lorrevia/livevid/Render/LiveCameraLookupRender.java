package com.lorrevia.livevid.Render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Colour lookup filter. The table is a 512x512 drawable made of 8x8 tiles of 64x64: blue picks
 * the tile (the two nearest tiles are mixed by blue's fraction), red and green pick the cell. The
 * result is mixed with the original frame by the strength. The table is loaded on texture unit 1
 * at the first bindShaderValues after the program is set up or after changeeffect.
 */
public class LiveCameraLookupRender extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private int mTableHandle;
    private float mMix = 0.5f;
    private Context mContext;
    private int mDrawable;
    private int mTexture;
    private boolean mReload = true;

    public LiveCameraLookupRender(Context context, int drawable) {
        mContext = context;
        mDrawable = drawable;
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "void main() {\n" +
                "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float b = c.b * 63.0;\n" +
                "    float t1 = floor(b);\n" +
                "    float t2 = min(t1 + 1.0, 63.0);\n" +
                "    vec2 cell = 0.5 / 512.0 + c.rg * (63.0 / 512.0);\n" +
                "    vec2 p1 = vec2(mod(t1, 8.0), floor(t1 / 8.0)) * 0.125 + cell;\n" +
                "    vec2 p2 = vec2(mod(t2, 8.0), floor(t2 / 8.0)) * 0.125 + cell;\n" +
                "    vec3 n = mix(texture2D(inputImageTexture2, p1).rgb, texture2D(inputImageTexture2, p2).rgb, b - t1);\n" +
                "    gl_FragColor = vec4(clamp(mix(c.rgb, n, sliderValue), 0.0, 1.0), c.a);\n" +
                "}");
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mMixHandle = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_MIX);
        mTableHandle = GLES20.glGetUniformLocation(mProgramHandle, "inputImageTexture2");
        // A new program may mean a new GL context, where the old table is gone.
        mTexture = 0;
        mReload = true;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        if (mReload && mContext != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            Bitmap table = BitmapFactory.decodeResource(mContext.getResources(), mDrawable, options);
            if (table != null) {
                if (mTexture == 0) {
                    int[] names = new int[1];
                    GLES20.glGenTextures(1, names, 0);
                    mTexture = names[0];
                }
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, table, 0);
                table.recycle();
            }
            mReload = false;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(mTableHandle, 1);
        // Without a table the frame is shown unchanged.
        GLES20.glUniform1f(mMixHandle, mTexture == 0 ? 0f : mMix);
    }

    public void adjust(float mix) {
        mMix = mix;
    }

    public void changeeffect(Context context, int drawable) {
        mContext = context;
        mDrawable = drawable;
        mReload = true;
    }
}
