// Stand-in for EZFilter's FitViewHelper (a GL renderer library not served here): the ways a
// preview is fitted into its view.
package cn.ezandroid.ezfilter.core.environment;

public class FitViewHelper {

    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }
}
