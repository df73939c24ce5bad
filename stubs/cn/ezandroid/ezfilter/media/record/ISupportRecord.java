// Stand-in for EZFilter's ISupportRecord (a GL renderer library not served here): a render that
// records the pipeline's output to a file.
package cn.ezandroid.ezfilter.media.record;

public interface ISupportRecord {
    void setRecordSize(int width, int height);

    void setRecordOutputPath(String outputPath);

    void enableRecordVideo(boolean enable);

    void enableRecordAudio(boolean enable);

    void startRecording();

    void stopRecording();
}
