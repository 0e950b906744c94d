/*
 * Receives Firebase data messages, rebroadcasts each payload inside the app as a JSON string, and
 * then notifies a single static listener. Receivers filter on Constant.NEW_NOTIFICATION_EVENT and
 * read the JSON from the Constant.KEY_RAW_JSON_DATA_NOTIFICATION extra; the listener only learns
 * that something arrived, not what.
 */
package sn.transfer.Service;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class CMFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Shared by every instance of the service; setListener replaces any earlier listener, and
     * passing null stops the callbacks.
     */
    private static NotificationListener listener;

    private void broadcastNotification(Map<String, String> data) {
        Intent localIntent = new Intent();
        localIntent.putExtra(Constant.KEY_RAW_JSON_DATA_NOTIFICATION, new JSONObject(data).toString());
        localIntent.setAction(Constant.NEW_NOTIFICATION_EVENT);
        // Restricting the intent to this package keeps the broadcast from reaching other apps.
        localIntent.setPackage(getPackageName());
        sendBroadcast(localIntent);
    }

    public static NotificationListener getListener() {
        return listener;
    }

    public static void setListener(NotificationListener listener) {
        CMFirebaseMessagingService.listener = listener;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("onMessageReceived", remoteMessage.getData().toString());
        broadcastNotification(remoteMessage.getData());
        if (listener != null) {
            listener.onNewNotification();
        }
    }

    public interface NotificationListener {
        void onNewNotification();
    }
}
