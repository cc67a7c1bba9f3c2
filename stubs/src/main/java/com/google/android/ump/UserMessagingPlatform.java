// Stand-in for com.google.android.ump.UserMessagingPlatform of Google's User Messaging Platform
// SDK, without its network: updates always succeed and a form is always available. The status is
// REQUIRED until a loaded form has been shown and dismissed, then OBTAINED; it is kept per
// application in SharedPreferences. Callbacks arrive on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {

    private static final String PREFS = "com.google.android.ump.stand_in";
    private static final String KEY_STATUS = "consent_status";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ConsentInformation getConsentInformation(Context context) {
        return new Information(prefs(context));
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        Form form = new Form(prefs(context));
        mainHandler.post(() -> onSuccess.onConsentFormLoadSuccess(form));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static class Information implements ConsentInformation {

        private final SharedPreferences prefs;

        Information(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            // Always succeeds here and ignores the parameters; the SDK asks its servers and may
            // call onFailure.
            mainHandler.post(onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override
        public boolean isConsentFormAvailable() {
            return true;
        }

        @Override
        public int getConsentStatus() {
            // Gives REQUIRED until a form is dismissed; the SDK starts at UNKNOWN before its first
            // update.
            return prefs.getInt(KEY_STATUS, ConsentStatus.REQUIRED);
        }
    }

    /** Shows a plain dialog; dismissing it records the consent as OBTAINED. */
    private static class Form implements ConsentForm {

        private final SharedPreferences prefs;

        Form(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public void show(Activity activity, OnConsentFormDismissedListener onDismissed) {
            new AlertDialog.Builder(activity)
                    .setMessage("This app asks for your consent to use your data for ads.")
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(dialog -> {
                        // Any dismissal, even with the back button, records OBTAINED here; the
                        // real form stores the choice the user made.
                        prefs.edit().putInt(KEY_STATUS, ConsentInformation.ConsentStatus.OBTAINED).apply();
                        onDismissed.onConsentFormDismissed(null);
                    })
                    .show();
        }
    }
}
