/*
 * Logs the Firebase instance token whenever it is refreshed and offers static helpers that
 * subscribe or unsubscribe this device from a Firebase Messaging topic.
 */
package sn.transfer.Service;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class CMFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // Runs when Firebase issues a new token; the token is only written to the debug log here.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("Token : " , refreshedToken);
    }

    public static void subscribeToTopic(String topic){
        Task t = null;
        // If obtaining FirebaseMessaging or starting the subscription throws, the exception is
        // only printed and t stays null, so no completion listener is attached.
        try{
            t = FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (t != null) {
            t.addOnCompleteListener(task -> {
                task.isSuccessful();
            });
        }
    }

    public static void unSubscribeTopic(String topic){
        Task t = null;
        try{
            t = FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (t != null){
            t.addOnCompleteListener(task -> {
                task.isSuccessful();
            });
        }
    }
}
