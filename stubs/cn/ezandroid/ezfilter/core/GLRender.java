// Stand-in for EZFilter's GLRender (a GL renderer library not served here): it keeps a render's
// fragment shader and its program handle; no GL program is built or drawn.
package cn.ezandroid.ezfilter.core;

public class GLRender {
    protected int mProgramHandle;
    private String mFragmentShader;

    protected void setFragmentShader(String fragmentShader) {
        mFragmentShader = fragmentShader;
    }

    protected void initShaderHandles() {
    }

    protected void bindShaderValues() {
    }

    protected void onDraw() {
    }
}
