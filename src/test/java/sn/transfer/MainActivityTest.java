/*
 * Robolectric tests that drive MainActivity and its JAndroid bridge the way the page would. Each
 * test builds a fresh activity, takes the WebView and the bridge object registered on it, calls
 * bridge methods, then checks what the platform recorded through shadows: toasts, dialogs, started
 * activities and services, loaded URLs and broadcasts. Snacky bars are read as the last child of
 * the content view. Work posted to the main looper is only checked after idling it.
 */
package sn.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sn.transfer.Service.CMFirebaseInstanceIdService;
import sn.transfer.Service.CMFirebaseMessagingService;
import sn.transfer.Service.DataHolder;
import sn.transfer.Service.JAndroidInterface;
import sn.transfer.Service.StickyService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private WebView webView;
    private JAndroidInterface bridge;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the URL load, the service start and the
        // permission request from onCreate have already happened.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        bridge = (JAndroidInterface) shadowOf(webView).getJavascriptInterface("JAndroid");
    }

    private String snackbarText() {
        // Each Snacky bar is added as a new TextView at the end of the content view, so the last
        // child holds the latest text; its timed removal is posted with a delay that these tests
        // do not idle through before reading.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void startShowsTheWebAppWithTheBridge() {
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(activity.getString(R.string.web_app_url), shadowOf(webView).getLastLoadedUrl());
        assertSame(activity, AppController.getInstance().getActivity());
        // Started services are recorded in order, and StickyService is the first that onCreate
        // starts.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(StickyService.class.getName(), service.getComponent().getClassName());
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void messagesFromThePage() {
        bridge.showToast("Bonjour");
        assertEquals("Bonjour", ShadowToast.getTextOfLatestToast());
        // The info, error and warning calls each add a bar rather than a toast, so each is read
        // from the content view.
        bridge.showInfoToast("Info");
        assertEquals("Info", snackbarText());
        bridge.showErrorToast("Erreur");
        assertEquals("Erreur", snackbarText());
        bridge.showWarningToast("Attention");
        assertEquals("Attention", snackbarText());
        bridge.showAlert("Titre", "Message");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Titre", shadowOf(alert).getTitle().toString());
    }

    @Test
    public void callsFromThePageThreadRunOnTheUiThread() throws Exception {
        // The calls come from a second thread, as a WebView makes bridge calls, and that thread is
        // joined before any check.
        Thread page = new Thread(() -> {
            bridge.emptyCache("");
            bridge.showLoader("");
            bridge.hideLoader("");
            bridge.showAlert("Titre", "Message");
        });
        page.start();
        page.join();
        // Right after join the cache is not cleared yet, because the work was posted to the main
        // looper, which only runs when idled.
        assertFalse(shadowOf(webView).wasClearCacheCalled());
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs are recorded in the order shown: the progress dialog from showLoader, already
        // dismissed by hideLoader, then the alert still on screen, so the posted steps ran in call
        // order.
        assertTrue(shown.get(0) instanceof ProgressDialog && !shown.get(0).isShowing());
        assertTrue(shown.get(1) instanceof AlertDialog && shown.get(1).isShowing());
    }

    @Test
    public void alertNeedsTitleAndMessage() {
        // A null title or a null message each skips the alert, so no dialog is recorded at all.
        bridge.showAlert(null, "Message");
        bridge.showAlert("Titre", null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loaders() {
        bridge.showLoader("");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        bridge.hideLoader("");
        assertFalse(loading.isShowing());

        View loader = activity.findViewById(R.id.loader);
        bridge.showWebViewLoader("");
        assertEquals(View.VISIBLE, loader.getVisibility());
        // Calling onPageFinished directly plays the end of a page load, which the activity's
        // client answers by hiding the loader.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, loader.getVisibility());
    }

    @Test
    public void openUrlHandsTheLinkOnOrSaysNoAppCan() {
        bridge.openUrl("http://localhost/recu");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://localhost/recu"), view.getData());

        // From here startActivity fails when no activity resolves the intent, and the bridge
        // answers that with a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        bridge.openUrl("http://localhost/recu");
        assertEquals(activity.getString(R.string.no_app_to_handle_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneImeiOrEmptyWhenItCantBeRead() {
        // With the permission granted the shadow returns the set device id; once it is withdrawn
        // the bridge returns an empty string and shows a bar.
        ShadowTelephonyManager phone = shadowOf(activity.getApplication().getSystemService(TelephonyManager.class));
        phone.setDeviceId("356938035643809");
        assertEquals("356938035643809", bridge.getPhoneImei(""));

        phone.setReadPhoneStatePermission(false);
        assertEquals("", bridge.getPhoneImei(""));
        assertEquals("Impossible de récupérer le IMEI", snackbarText());
    }

    @Test
    public void pushTopics() {
        // getTopics is an unmodifiable view of the live set, so it shows later changes; the bridge
        // and CMFirebaseInstanceIdService both change the set held by the one FirebaseMessaging
        // instance.
        Set<String> topics = FirebaseMessaging.getInstance().getTopics();
        bridge.subscribeToTopic("vendeurs");
        CMFirebaseInstanceIdService.subscribeToTopic("clients");
        assertTrue(topics.contains("vendeurs") && topics.contains("clients"));
        bridge.unsubscribeFromTopic("vendeurs");
        CMFirebaseInstanceIdService.unSubscribeTopic("clients");
        assertTrue(topics.isEmpty());
    }

    @Test
    public void injectRunsCodeInTheChildWindowAfterTheDelay() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The Message targets a main-looper handler and carries a transport in obj, since the
        // activity casts obj to WebViewTransport and sends the message on.
        Message open = Message.obtain(new Handler(Looper.getMainLooper()));
        open.obj = webView.new WebViewTransport();
        assertTrue(chrome.onCreateWindow(webView, false, true, open));
        WebView child = JAndroidInterface.mChildWebView;

        // The JSON gives the code and a delay in milliseconds; the call with text that is not JSON
        // must not throw.
        bridge.injectInSecondWebview("{\"code\": \"payer()\", \"delay\": 500}");
        bridge.injectInSecondWebview("pas du json");
        assertNull(shadowOf(child).getLastLoadedUrl());
        // Nothing loads until the main clock moves 500 ms, the given delay, after which the code
        // is loaded as a javascript: URL with a semicolon added.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("javascript:payer();", shadowOf(child).getLastLoadedUrl());

        chrome.onCloseWindow(child);
        assertNull(JAndroidInterface.mChildWebView);
    }

    @Test
    public void cacheUserAndFinish() {
        // On the main thread emptyCache clears the cache at once, unlike the call from the second
        // thread above.
        bridge.emptyCache("");
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        bridge.sendCurrentUser("{\"id\": 7}");
        assertEquals("{\"id\": 7}", DataHolder.getUser());
        bridge.finishActivity("");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushMessageReachesThePageAndTheListener() throws Exception {
        AtomicInteger told = new AtomicInteger();
        CMFirebaseMessagingService.setListener(told::incrementAndGet);
        Robolectric.setupService(CMFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(Map.of("montant", "5000")));
        // The listener is static, so it is reset right after the message to keep it from reaching
        // other tests.
        CMFirebaseMessagingService.setListener(null);
        ShadowLooper.idleMainLooper();

        // The message data arrives as JSON, Base64 encoded inside the javascript: URL; DOTALL lets
        // the group span the line breaks that Base64.DEFAULT adds.
        Matcher event = Pattern.compile("javascript:sendCustomEvent\\('NEW_NOTIFICATION_EVENT', '(.*)'\\);",
                Pattern.DOTALL).matcher(shadowOf(webView).getLastLoadedUrl());
        assertTrue(event.matches());
        JSONObject data = new JSONObject(new String(Base64.decode(event.group(1), Base64.DEFAULT)));
        assertEquals("5000", data.getString("montant"));
        assertEquals(1, told.get());
        // The service's first broadcast must name this app's package.
        Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(activity.getPackageName(), broadcast.getPackage());
    }
}
