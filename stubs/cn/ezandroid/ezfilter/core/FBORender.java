// Stand-in for EZFilter's FBORender (a GL renderer library not served here): a render that draws
// into a frame buffer; here it only stands in the type hierarchy.
package cn.ezandroid.ezfilter.core;

public class FBORender extends GLRender {
}
