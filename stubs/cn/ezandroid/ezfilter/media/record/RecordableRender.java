// Stand-in for EZFilter's recording end-point render (a GL renderer library not served here): it
// keeps the record settings, creates the output file when recording starts and closes it when it
// stops; with no GL output here no frames or sound are encoded into it.
package cn.ezandroid.ezfilter.media.record;

import java.io.FileOutputStream;
import java.io.IOException;

import cn.ezandroid.ezfilter.core.GLRender;

public class RecordableRender extends GLRender implements ISupportRecord {
    private String mOutputPath;
    private boolean mRecordVideo, mRecordAudio;
    private int mWidth, mHeight;
    private FileOutputStream mOutput;

    public RecordableRender(String outputPath, boolean recordVideo, boolean recordAudio) {
        mOutputPath = outputPath;
        mRecordVideo = recordVideo;
        mRecordAudio = recordAudio;
    }

    @Override
    public void setRecordSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void setRecordOutputPath(String outputPath) {
        mOutputPath = outputPath;
    }

    @Override
    public void enableRecordVideo(boolean enable) {
        mRecordVideo = enable;
    }

    @Override
    public void enableRecordAudio(boolean enable) {
        mRecordAudio = enable;
    }

    public boolean isRecordAudioEnabled() {
        return mRecordAudio;
    }

    public boolean isRecording() {
        return mOutput != null;
    }

    @Override
    public void startRecording() {
        try {
            mOutput = new FileOutputStream(mOutputPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopRecording() {
        try {
            if (mOutput != null) {
                mOutput.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mOutput = null;
    }
}
