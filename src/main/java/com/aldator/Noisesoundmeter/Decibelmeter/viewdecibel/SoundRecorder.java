package com.aldator.Noisesoundmeter.Decibelmeter.viewdecibel;

import android.media.MediaRecorder;

import java.io.File;

/**
 * Records the microphone into an AMR file, so that its amplitude can be read.
 */
public class SoundRecorder {
    private MediaRecorder mediaRecorder;
    private File outputFile;

    public void setOutputFile(File file) {
        outputFile = file;
    }

    /**
     * Starts recording into the output file last given, stopping any recording before. Gives false
     * when the recorder refuses, for example without the audio permission.
     */
    public boolean startRecorder() {
        stopRecorder();
        if (outputFile == null) {
            return false;
        }
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            return false;
        }
    }

    public void stopRecorder() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any sound was taken: nothing was written, which is fine here.
        }
        mediaRecorder.release();
        mediaRecorder = null;
    }

    /**
     * The largest amplitude that the microphone gave since the last call, or 0 when not recording.
     */
    public float getAmplitude() {
        return mediaRecorder == null ? 0 : mediaRecorder.getMaxAmplitude();
    }
}
