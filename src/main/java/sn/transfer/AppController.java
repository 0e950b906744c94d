/*
 * Keeps the running Application in a static field set in onCreate, plus the activity that last
 * registered itself, so code without a Context can reach both.
 */
package sn.transfer;

import android.app.Activity;
import android.app.Application;

public class AppController extends Application {

    private static AppController instance;

    private Activity activity;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
