/*
 * Bridges a WebView page and the native app: the @JavascriptInterface methods are callable from
 * page script, and the static sendCustomEvent pushes data the other way by loading a javascript:
 * URL. Bridge calls arrive off the UI thread, so dialogs, toasts, cache clearing and script
 * injection are posted through activity.runOnUiThread, while snackbar and Firebase calls are made
 * directly. Every boolean bridge method ends by returning true, including after a caught error, so
 * the page cannot tell success from failure. The loader dialog is state shared by showLoader and
 * hideLoader, and mChildWebView is a static second WebView that injectInSecondWebview scripts.
 */
package sn.transfer.Service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import sn.transfer.MainActivity;
import sn.transfer.R;

public class JAndroidInterface {

    /**
     * Public and static, never assigned in this class; injectInSecondWebview checks it for null
     * only when the delayed script runs.
     */
    public static WebView mChildWebView;

    private Activity activity;

    final WebView webView;

    /**
     * Created lazily by the first showLoader call and then reused; null until then.
     */
    private ProgressDialog loadingDialog;

    /**
     * Instantiate the interface and set the context
     */
    public JAndroidInterface(Activity c, WebView v) {
        activity = c;
        webView = v;
    }

    /**
     * Send custom data to JavaScript
     */
    public static void sendCustomEvent(WebView webView, String methodName, @NonNull String jsonData) {
        Log.d("JInterface", "sendCustomEvent"+jsonData);

        // The JSON is Base64-encoded so its quotes cannot end the single-quoted JavaScript string
        // literal early; the page's sendCustomEvent function receives the method name and this
        // encoded text and must decode it. Like any WebView call, this must be made on the UI
        // thread.
        byte[] data = Base64.encode(jsonData.getBytes(), Base64.DEFAULT);
        Log.d("JInterface", "sendCustomEvent "+String.format("sendCustomEvent('%s', '%s');",methodName, new String(data)));

        webView.loadUrl(String.format("javascript:sendCustomEvent('%s', '%s');",methodName, new String(data)), null);
    }

    @JavascriptInterface
    public boolean emptyCache(String empty) {
        Log.d("emptyCache", "emptyCache" + (empty == null ? "" : empty));
        // clearCache(true) also deletes the disk cache files, and WebView calls must run on the UI
        // thread, hence the post.
        activity.runOnUiThread(() -> webView.clearCache(true));
        return true;
    }

    @JavascriptInterface
    public boolean finishActivity(String empty) {
        // Finishes this activity and every activity below it with the same task affinity.
        activity.finishAffinity();
        return true;
    }

    @JavascriptInterface
    public String getPhoneImei(String empty) {
        Log.d("JInterface", "getPhoneImei" + (empty == null ? "" : empty));
        // Returns an empty string when the identifier cannot be read.
        return AppUtils.requestPhoneImei();
    }

    @JavascriptInterface
    public boolean hideLoader(String empty) {
        Log.d("JInterface", "hideLoader" + (empty == null ? "" : empty));

        activity.runOnUiThread(() -> {
            // Guards against hideLoader arriving before any showLoader or after the dialog is
            // already gone.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
        return true;
    }

    @JavascriptInterface
    public boolean injectInSecondWebview(String s) {
        Log.d("JInterface","injectInSecondWebview"+s);
        try {
            // Expects an object such as {"code":"foo()","delay":500}; a missing or mistyped key
            // throws JSONException, which is printed and nothing is scheduled.
            JSONObject jo = new JSONObject(s);
            String code = jo.getString("code");
            double time = jo.getDouble("delay");
            // The delay is taken as milliseconds and truncated, so 1500.9 waits 1500 ms; when it
            // fires, the code is wrapped as javascript:<code>; and loaded into the child view.
            new Handler().postDelayed(() -> activity.runOnUiThread(() -> {
                if (mChildWebView != null) {
                    mChildWebView.loadUrl(String.format("javascript:%s;",code), null);
                    Log.d("JInterface","run js null");
                }else{
                    Log.d("JInterface","mChildWebView null");
                }
            }), (long) time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    @JavascriptInterface
    public boolean openUrl(String url) {
        Log.d("openUrl", "openUrl" + (url != null ? url : ""));
        try {
            Uri webpage = Uri.parse(url);

            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            activity.startActivity(intent);
        }catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, R.string.no_app_to_handle_url, Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
        return true;
    }

    @JavascriptInterface
    public boolean sendCurrentUser(String user) {
        Log.d("JInterface", "sendCurrentUser" + (user == null ? "" : user));
        // Stores the string as given, without parsing, so readers of DataHolder get a String or
        // null.
        DataHolder.setUser(user);
        return true;
    }

    @JavascriptInterface
    public boolean showAlert(String title, String message) {
        Log.d("JInterface", "showAlert" + (title != null ? title : ""));
        // Both parts are required; if either is null nothing is shown but true is still returned.
        if (title != null && message != null) {
            activity.runOnUiThread(() -> {
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> dialog.dismiss());
                alertDialog.show();
            });
        }
        return true;
    }

    @JavascriptInterface
    public boolean showErrorToast(String message) {
        Log.d("JInterface", "showErrorToast" + (message != null ? message : ""));
        AppUtils.errorSnakbar(message, Snackbar.LENGTH_SHORT);
        return true;
    }
    @JavascriptInterface
    public boolean showInfoToast(String message) {
        Log.d("JInterface", "showInfoToast" + (message != null ? message : ""));
        AppUtils.infoSnakbar(message, Snackbar.LENGTH_SHORT);
        return true;
    }

    @JavascriptInterface
    public boolean showLoader(String empty) {
        Log.d("JInterface", "showLoader" + (empty == null ? "" : empty));

        activity.runOnUiThread(() -> {
            // The dialog is built once: indeterminate, and neither the back key nor outside taps
            // cancel it, so only hideLoader can close it.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(activity, R.style.CustomDialogTheme);
                loadingDialog.setIndeterminate(true);
                loadingDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }

            // Repeated showLoader calls without a hideLoader leave a single dialog on screen.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        });

        return true;
    }

    @JavascriptInterface
    public boolean showToast(final String message) {
        Log.d("JInterface", "showToast" + (message != null ? message : ""));
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike showInfoToast, this is a plain Android Toast shown for the long duration.
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
        return true;
    }

    @JavascriptInterface
    public boolean showWarningToast(String message) {
        Log.d("JInterface", "showWarningToast" + (message != null ? message : ""));
        AppUtils.warningSnakbar(message, Snackbar.LENGTH_SHORT);
        return true;
    }

    @JavascriptInterface
    public boolean showWebViewLoader(String empty) {
        Log.d("JInterface", "showWebViewLoader"+empty);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) activity).startNLoader();
            }
        });
        return true;
    }

    @JavascriptInterface
    public boolean subscribeToTopic(String topic) {
        Log.d("JInterface", "subscribeToTopic" + (topic != null ? topic : ""));

        try {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    @JavascriptInterface
    public boolean unsubscribeFromTopic(String topic) {
        Log.d("JInterface", "unsubscribe" + (topic != null ? topic : ""));
        try {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
