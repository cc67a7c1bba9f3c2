// Stand-in for com.google.android.ump.ConsentForm of Google's User Messaging Platform SDK:
// a loaded consent form that can be shown once.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener onDismissed);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
