/*
 * Starts the SDK when the activity is created, and intent extras choose the key and whether init
 * goes through the plain app API or the Unity bridge. Tests launch it with these extras and then
 * poll until init completes; the app path only prints its result.
 */
package com.drateno.mas.example;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.drateno.mas.UntiyYodo1Mas;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;

/**
 * The host app: inits the SDK with an app key (extra "app_key", the replacement server's sample key
 * by default), as an app does or, with the extra "unity", as a Unity game does, and prints the result.
 * The Unity messages are printed by the UnityPlayer stand-in.
 */
public class MainActivity extends Activity {

    /**
     * The key used when the intent has no "app_key" extra; the debugger tests expect it to show as
     * AppKey|DemoAppKey.
     */
    public static final String SAMPLE_APP_KEY = "DemoAppKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hasExtra is tested first, so an "app_key" extra that is present but null gives null
        // rather than the sample key.
        String appKey = getIntent().hasExtra("app_key") ? getIntent().getStringExtra("app_key") : SAMPLE_APP_KEY;
        if (getIntent().getBooleanExtra("unity", false)) {
            UntiyYodo1Mas.initMas(this, appKey, "MasGameObject", "OnMasEvent");
            // The return stops the app-path init below from also running, so each launch starts
            // only one init.
            return;
        }
        Yodo1Mas.getInstance().initMas(this, appKey, new Yodo1Mas.InitListener() {
            @Override
            public void onMasInitSuccessful() {
                System.out.println("onMasInitSuccessful");
            }

            @Override
            public void onMasInitFailed(@NonNull Yodo1MasError error) {
                System.out.println("onMasInitFailed " + error.getJsonObject());
            }
        });
    }
}
