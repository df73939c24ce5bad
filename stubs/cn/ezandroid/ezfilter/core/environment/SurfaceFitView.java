// Stand-in for EZFilter's SurfaceFitView (a GL renderer library not served here): the view that
// would show the filtered preview; it keeps its scale type and draws nothing.
package cn.ezandroid.ezfilter.core.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SurfaceFitView extends View {
    private FitViewHelper.ScaleType mScaleType = FitViewHelper.ScaleType.CENTER_INSIDE;

    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(FitViewHelper.ScaleType scaleType) {
        mScaleType = scaleType;
    }
}
