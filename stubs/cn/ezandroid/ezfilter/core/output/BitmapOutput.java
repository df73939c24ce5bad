// Stand-in for EZFilter's BitmapOutput (a GL renderer library not served here): the callback that
// receives a frame as a bitmap.
package cn.ezandroid.ezfilter.core.output;

import android.graphics.Bitmap;

public class BitmapOutput {

    public interface BitmapOutputCallback {
        void bitmapOutput(Bitmap bitmap);
    }
}
