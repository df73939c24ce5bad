// Stand-in for EZFilter's ISupportTakePhoto (a GL renderer library not served here): marks the
// input render that photos are taken from.
package cn.ezandroid.ezfilter.camera;

public interface ISupportTakePhoto {
}
