/*
 * Probes microphone access by opening and starting an AudioRecord at 44.1 kHz mono 16-bit and
 * reading one short buffer. It returns true only if recording starts and the read returns at least
 * one byte. An exception, a state other than RECORDING, or an empty or failed read gives false,
 * and each path that created the recorder releases it before returning.
 */
package com.torletor.Utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    public static boolean isHasVoiceRecordPermission() {
        final int audioSource = MediaRecorder.AudioSource.DEFAULT;
        final int sampleRateInHz = 44100;
        final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // If this returns a negative error code, the AudioRecord constructor throws and the catch
        // reports false.
        final int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

        // 640 bytes is 320 16-bit mono samples, about 7.3 ms of audio at 44100 Hz.
        byte[] buffer = new byte[640];

        // 构造录音类
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSize);
            audioRecord.startRecording();
            Log.d(TAG, "Start recoding...");
        } catch (Exception e) {
            Log.d(TAG, "God an exception...");
            if(audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }

            Log.d(TAG, "No permission.");
            return false;
        }

        Log.d(TAG, "Recording state should be: " + String.valueOf(AudioRecord.RECORDSTATE_RECORDING));
        Log.d(TAG, "Record state: " + audioRecord.getRecordingState() );
        // A recorder that was built but did not enter the recording state is treated as having no
        // permission.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            Log.d(TAG, "Now is not recording");
            if(audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }

            Log.d(TAG, "No permission");
            return false;
        } else {
            Log.d(TAG, "Get record size");
            // read returns the number of bytes read or a negative error code, so both an error and
            // a zero-length read land in the size <= 0 branch.
            int size = audioRecord.read(buffer, 0, buffer.length);
            Log.d(TAG, "Record size is " + size);

            if (size <= 0) {
                Log.d(TAG, "No permission");
                if(audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }

                return false;
            } else {
                Log.d(TAG, "Got permission");
                if(audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }

                return true;
            }
        }

    }

}
