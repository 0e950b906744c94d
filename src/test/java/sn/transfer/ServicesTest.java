/*
 * Robolectric tests for the app's services and helpers: the token-refresh service logs the install
 * token, Storage keeps typed values under its keys with optional batched edits, and TextToSpeach
 * speaks French text a capped number of times with the music stream raised to its maximum.
 */
package sn.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;
import java.util.Locale;

import sn.transfer.Service.CMFirebaseInstanceIdService;
import sn.transfer.Service.Storage;
import sn.transfer.Service.Storage.Key;
import sn.transfer.Service.TextToSpeach;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void tokenRefreshLogsTheInstallToken() {
        Robolectric.setupService(CMFirebaseInstanceIdService.class).onTokenRefresh();
        // The log tag includes the colon and spaces, so the lookup must use that exact tag.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), ShadowLog.getLogsForTag("Token : ").get(0).msg);
    }

    @Test
    public void storageKeepsValuesAndBatchesEdits() {
        Storage storage = Storage.getInstance();
        storage.put(Key.KEY_PREVIOUS_TOPIC_USER, "clients");
        assertEquals("clients", storage.getString(Key.KEY_PREVIOUS_TOPIC_USER));
        storage.remove(Key.KEY_PREVIOUS_TOPIC_USER);
        assertEquals("aucun", storage.getString(Key.KEY_PREVIOUS_TOPIC_USER, "aucun"));

        // Between edit and commit, puts are held back: the long still reads as the default 0 until
        // commit writes both values.
        storage.edit();
        storage.put(Key.KEY_PREVIOUS_TOPIC_USER, 7L);
        storage.put(Key.KEY_PREVIOUS_TOPIC_SELLER, true);
        assertEquals(0L, storage.getLong(Key.KEY_PREVIOUS_TOPIC_USER));
        storage.commit();
        assertEquals(7L, storage.getLong(Key.KEY_PREVIOUS_TOPIC_USER));
        assertTrue(storage.getBoolean(Key.KEY_PREVIOUS_TOPIC_SELLER));

        // clear drops every key, so the long reads 0 again.
        storage.clear();
        assertEquals(0L, storage.getLong(Key.KEY_PREVIOUS_TOPIC_USER));
    }

    @Test
    public void doubleFallsBackToItsDefaultOnNoNumber() {
        Storage storage = Storage.getInstance();
        storage.put(Key.KEY_PREVIOUS_TOPIC_SELLER, 2.5);
        assertEquals(2.5, storage.getDouble(Key.KEY_PREVIOUS_TOPIC_SELLER), 0);
        // A stored value that is not a number, here a string, makes getDouble return the given
        // default instead of failing.
        storage.put(Key.KEY_PREVIOUS_TOPIC_SELLER, "abc");
        assertEquals(1.5, storage.getDouble(Key.KEY_PREVIOUS_TOPIC_SELLER, 1.5), 0);
    }

    @Test
    public void speaksInFrenchFiveTimesAtMostWithVolumesUp() {
        TextToSpeach speech = new TextToSpeach();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The test fires the init listener with SUCCESS itself before asking to speak.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Asked for 7 repeats, the text is spoken 5 times, so the count is capped at 5.
        speech.voiceToSpeach("Paiement reçu", 7);

        assertEquals(Locale.FRENCH, tts.getCurrentLanguage());
        assertEquals(Collections.nCopies(5, "Paiement reçu"), tts.getSpokenTextList());
        AudioManager audio = AppController.getInstance().getSystemService(AudioManager.class);
        // Speaking raises the music stream to its maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
