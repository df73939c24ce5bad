// Stand-in for EZFilter's RenderPipeline (a GL renderer library not served here): it keeps the
// filter renders in order between a start-point render and the end-point renders, and tells its
// listeners of every change; no frame is drawn.
package cn.ezandroid.ezfilter.core;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import cn.ezandroid.ezfilter.camera.CameraInput;
import cn.ezandroid.ezfilter.core.output.BitmapOutput;

public class RenderPipeline {

    public interface OnFilterRendersChangedListener {
        void onFilterRendersChanged();
    }

    private final CameraInput mStartPointRender;
    private final List<FilterRender> mFilterRenders = new ArrayList<>();
    private final List<GLRender> mEndPointRenders = new ArrayList<>();
    private final List<OnFilterRendersChangedListener> mListeners = new ArrayList<>();

    public RenderPipeline(CameraInput startPointRender) {
        mStartPointRender = startPointRender;
    }

    public FBORender getStartPointRender() {
        return mStartPointRender;
    }

    public List<GLRender> getEndPointRenders() {
        return mEndPointRenders;
    }

    public void addEndPointRender(GLRender render) {
        mEndPointRenders.add(render);
    }

    public List<FilterRender> getFilterRenders() {
        return mFilterRenders;
    }

    /**
     * Returns null past the end.
     */
    public FilterRender getFilterRenders(int index) {
        return index < mFilterRenders.size() ? mFilterRenders.get(index) : null;
    }

    public void addFilterRender(FilterRender render) {
        addFilterRender(mFilterRenders.size(), render);
    }

    public void addFilterRender(int index, FilterRender render) {
        mFilterRenders.add(index, render);
        notifyChanged();
    }

    public void removeFilterRender(FilterRender render) {
        if (mFilterRenders.remove(render)) {
            notifyChanged();
        }
    }

    public void clearFilterRenders() {
        mFilterRenders.clear();
        notifyChanged();
    }

    public void addOnFilterRendersChangedListener(OnFilterRendersChangedListener listener) {
        mListeners.add(listener);
    }

    public void removeOnFilterRendersChangedListener(OnFilterRendersChangedListener listener) {
        mListeners.remove(listener);
    }

    private void notifyChanged() {
        for (OnFilterRendersChangedListener listener : new ArrayList<>(mListeners)) {
            listener.onFilterRendersChanged();
        }
    }

    /**
     * Hands the callback a frame of the camera's preview size. With no GL output here the frame
     * is blank.
     */
    public void output(BitmapOutput.BitmapOutputCallback callback, boolean readPixels) {
        callback.bitmapOutput(Bitmap.createBitmap(mStartPointRender.getWidth(),
                mStartPointRender.getHeight(), Bitmap.Config.ARGB_8888));
    }
}
