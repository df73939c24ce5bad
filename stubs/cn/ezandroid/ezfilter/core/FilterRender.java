// Stand-in for EZFilter's FilterRender (a GL renderer library not served here): the base of every
// effect and filter that a RenderPipeline holds.
package cn.ezandroid.ezfilter.core;

public class FilterRender extends FBORender {
}
