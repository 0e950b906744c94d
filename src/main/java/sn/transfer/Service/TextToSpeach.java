/*
 * Wraps Android's TextToSpeech engine for French speech: construction starts asynchronous engine
 * setup, and voiceToSpeach first pushes every audio stream to maximum volume, then queues the
 * message for speaking. Setup that reports an error is retried by shutting the engine down and
 * building a new one.
 */
package sn.transfer.Service;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import sn.transfer.AppController;

public class TextToSpeach {

    private TextToSpeech tts;

    /**
     * retryCount is never reset, so at most five retries happen over the object's lifetime, six
     * engines in total.
     */
    private int maxRetries = 5;
    private int retryCount = 0;

    public TextToSpeach() {
        initTts();
    }

    private void initTts() {
        tts = new TextToSpeech(AppController.getInstance(), status -> {
            // Any status other than ERROR counts as success and selects French.
            if (status != TextToSpeech.ERROR) {

                tts.setLanguage(Locale.FRENCH);
            } else {
                if (retryCount < maxRetries) {
                    retryCount++;
                    if (tts != null) {
                        tts.shutdown();
                    }
                    initTts();
                }
            }
        });
    }

    public static void setVolumeToUp() {

        AudioManager audio = null;
        try {
            audio = (AudioManager) AppController.getInstance().getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (audio != null) {
            try {
                // Each stream gets its own try so a failure on one does not stop the rest; flag 0
                // raises the volume without showing any volume UI.
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                audio.setStreamVolume(AudioManager.STREAM_ALARM, audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                audio.setStreamVolume(AudioManager.STREAM_SYSTEM, audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void voiceToSpeach(String message, int repeatNumber) {
        try {
            TextToSpeach.setVolumeToUp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Speaks at most five times: repeatNumber 8 queues five copies, 0 or less queues none.
        // QUEUE_ADD appends after anything already queued, so the copies play back to back.
        for (int i = 0; i < repeatNumber && i < 5; i++) {
            tts.speak(message, TextToSpeech.QUEUE_ADD, null);
        }
    }
}
