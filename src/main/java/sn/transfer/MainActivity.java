/*
 * Hosts the web app in a WebView and gives it a JavaScript bridge named JAndroid. onCreate
 * registers the activity with AppController, enables JavaScript and pop-up windows, loads the app
 * URL, then registers a receiver that passes notification broadcasts to the page as a custom
 * event, starts StickyService and asks for phone-state permission. Windows the page opens become
 * child WebViews placed beside the main one and published in JAndroidInterface.mChildWebView until
 * closed.
 */
package sn.transfer;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sn.transfer.Service.Constant;
import sn.transfer.Service.JAndroidInterface;
import sn.transfer.Service.StickyService;

public class MainActivity extends Activity {

    private WebView webView;

    private View loader;

    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JAndroidInterface.sendCustomEvent(webView, Constant.NEW_NOTIFICATION_EVENT,
                    intent.getStringExtra(Constant.KEY_RAW_JSON_DATA_NOTIFICATION));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done before the layout is set, so code that reaches the activity through AppController
        // finds this instance; the start-up test checks it.
        AppController.getInstance().setActivity(this);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        loader = findViewById(R.id.loader);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        // The page calls the bridge under the global name JAndroid, and the tests fetch the same
        // object by that name.
        webView.addJavascriptInterface(new JAndroidInterface(this, webView), "JAndroid");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loader.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // With multiple windows enabled, a pop-up only appears if this returns true and
                // hands a WebView back through the transport in resultMsg, which sendToTarget then
                // delivers.
                WebView child = new WebView(MainActivity.this);
                child.getSettings().setJavaScriptEnabled(true);
                // Reusing this client sends the child's own pop-ups and closes through these same
                // two methods.
                child.setWebChromeClient(this);
                ((ViewGroup) webView.getParent()).addView(child);
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(child);
                resultMsg.sendToTarget();
                // Only one child is tracked: a second pop-up replaces the reference, and
                // onCloseWindow sets it back to null.
                JAndroidInterface.mChildWebView = child;
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                ((ViewGroup) webView.getParent()).removeView(window);
                JAndroidInterface.mChildWebView = null;
            }
        });
        webView.loadUrl(getString(R.string.web_app_url));

        // RECEIVER_NOT_EXPORTED keeps the receiver from getting broadcasts sent by other apps.
        registerReceiver(notificationReceiver, new IntentFilter(Constant.NEW_NOTIFICATION_EVENT), RECEIVER_NOT_EXPORTED);
        startService(new Intent(this, StickyService.class));
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(notificationReceiver);
        super.onDestroy();
    }

    /**
     * Shows the full-screen loader again; the next onPageFinished hides it.
     */
    public void startNLoader() {
        loader.setVisibility(View.VISIBLE);
    }
}
