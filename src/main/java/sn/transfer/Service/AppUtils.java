/*
 * Shows styled snackbars through the Snacky library on the activity that AppController currently
 * reports, and reads the device identifier from the telephony service. The four snackbar helpers
 * differ only in the style applied before show(), and both showToast and the identifier lookup's
 * error path go through the info style.
 */
package sn.transfer.Service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.android.material.snackbar.Snackbar;

import de.mateware.snacky.Snacky;

import sn.transfer.AppController;

public class AppUtils {

    // snackbar
    public static void errorSnakbar(String message, int duration) {
        // Each helper hosts the snackbar on AppController's current activity; duration is expected
        // to be a Snackbar length constant such as LENGTH_SHORT.
        Snacky.builder()
                .setActivity(AppController.getInstance().getActivity())
                .setText(message)
                .setDuration(duration)
                .error()
                .show();
    }
    public static void successSnakbar(String message, int duration) {
        Snacky.builder()
                .setActivity(AppController.getInstance().getActivity())
                .setText(message)
                .setDuration(duration)
                .success()
                .show();
    }
    public static void infoSnakbar(String message, int duration) {
        Snacky.builder()
                .setActivity(AppController.getInstance().getActivity())
                .setText(message)
                .setDuration(duration)
                .info()
                .show();
    }
    public static void warningSnakbar(String message, int duration) {
        Snacky.builder()
                .setActivity(AppController.getInstance().getActivity())
                .setText(message)
                .setDuration(duration)
                .warning()
                .show();
    }

    @SuppressLint("MissingPermission")
    public static String requestPhoneImei() {
        try {
            TelephonyManager telephonyManager= (TelephonyManager) AppController.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId();
        } catch (Exception e) {
            AppUtils.showToast("Impossible de récupérer le IMEI", Snackbar.LENGTH_SHORT);
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Despite its name this shows an info-styled snackbar, not an Android Toast.
     */
    public static void showToast(String txt, int duration){
        AppUtils.infoSnakbar(txt, duration);
    }
}
