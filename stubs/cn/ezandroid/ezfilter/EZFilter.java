// Stand-in for EZFilter's entry point (a GL renderer library not served here): it builds a
// RenderPipeline from a camera input; no GL drawing is done.
package cn.ezandroid.ezfilter;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

import cn.ezandroid.ezfilter.camera.CameraInput;
import cn.ezandroid.ezfilter.core.FilterRender;
import cn.ezandroid.ezfilter.core.RenderPipeline;
import cn.ezandroid.ezfilter.core.environment.SurfaceFitView;
import cn.ezandroid.ezfilter.media.record.RecordableRender;

public class EZFilter {

    public static Builder input(Camera camera, Camera.Size size) {
        return new Builder(camera, size);
    }

    public static class Builder {
        private final Camera mCamera;
        private final Camera.Size mSize;
        private final List<FilterRender> mFilters = new ArrayList<>();
        private RecordableRender mRecordRender;

        Builder(Camera camera, Camera.Size size) {
            mCamera = camera;
            mSize = size;
        }

        public Builder addFilter(FilterRender render) {
            mFilters.add(render);
            return this;
        }

        public Builder enableRecord(String outputPath, boolean recordVideo, boolean recordAudio) {
            mRecordRender = new RecordableRender(outputPath, recordVideo, recordAudio);
            return this;
        }

        /**
         * Starts the camera's preview and returns the pipeline that feeds the view.
         */
        public RenderPipeline into(SurfaceFitView view) {
            RenderPipeline pipeline = new RenderPipeline(new CameraInput(mSize));
            for (FilterRender render : mFilters) {
                pipeline.addFilterRender(render);
            }
            if (mRecordRender != null) {
                pipeline.addEndPointRender(mRecordRender);
            }
            mCamera.startPreview();
            return pipeline;
        }
    }
}
