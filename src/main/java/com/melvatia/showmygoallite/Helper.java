/*
 * Static helpers that the screens share: a network check, one progress dialog kept in a static
 * field, the stored user id, and alerts that all go through a single OK-only message dialog.
 */
package com.melvatia.showmygoallite;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class Helper {

    // Set when a goal was added: My Goals reloads on resume
    public static boolean ME_HABIT_ADDED = false;

    private static ProgressDialog progressDialog;

    public static boolean isConnected(Context context) {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void showProgressDialog(Context context) {
        // The previous dialog is dismissed before the field is overwritten, so no dialog is left
        // open without a reference.
        hideProgressDialog();
        progressDialog = ProgressDialog.show(context, null, "Loading...");
    }

    public static void hideProgressDialog() {
        // The null check covers calls made before any dialog was shown. The field is not cleared
        // afterwards, so later calls dismiss the same dialog again.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public static int getUserId(Context context) {
        // Gives 0 when no id was stored, as for a fresh install; the tests post their goals as
        // user_id=0 for this reason.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("user_id", 0);
    }

    public static void showErrorAlertWithMessage(String message, Context context) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static void showInternetError(Context context) {
        showErrorAlertWithMessage("Please check your internet connection.", context);
    }

    public static void showProAlert5(Context context) {
        showErrorAlertWithMessage("This Lite version holds one goal.", context);
    }
}
