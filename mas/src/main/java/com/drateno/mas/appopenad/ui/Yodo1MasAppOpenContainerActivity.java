/*
 * Full-screen activity that hosts an app-open ad. onCreate hides the title, status and navigation
 * bars and registers a local broadcast receiver. It then fetches the current adapter from the
 * Yodo1MasAppOpenAd singleton by reflection and asks it to show into this activity, finishing at
 * once if there is none. The receiver finishes the activity when a show failure, a close or an
 * unreadable action arrives. onDestroy destroys the singleton's ad and unregisters the receiver,
 * and the back key is swallowed so the user cannot leave early.
 */
package com.drateno.mas.appopenad.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAd;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.appopenad.Yodo1MasBroadcastAdAction;
import com.drateno.mas.utils.Yodo1MasSystemUtil;

import java.lang.reflect.Method;

public class Yodo1MasAppOpenContainerActivity extends Activity {
    /**
     * Kept within 23 characters, the tag length that android.util.Log accepts on older Android
     * versions.
     */
    private static final String TAG = "Yodo1MasAppOpenContaine";


    /**
     * The method is looked up among declared members and made accessible, so it can be non-public.
     * Any failure, such as a missing method, a wrong return type or an exception inside it, is
     * logged and gives null, which makes onCreate finish.
     */
    private Yodo1MasAppOpenAdapterBase getAppOpenAdapter() {
        Yodo1MasAppOpenAdapterBase appOpenAdapter = null;
        Yodo1MasAppOpenAd mas = Yodo1MasAppOpenAd.getInstance();
        Class clazz = mas.getClass();
        try {
            Method method = clazz.getDeclaredMethod("getCurrentAppOpenAdapter");
            method.setAccessible(true);
            appOpenAdapter = (Yodo1MasAppOpenAdapterBase) method.invoke(mas);
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "getAppOpenAdapter: error: " + e.getMessage());
        }
        return appOpenAdapter;
    }

    /**
     * Reads the ad's orientation through a non-public getter and locks the activity to portrait or
     * landscape only when it differs from the current one. Any other value leaves the orientation
     * unchanged, and a null result fails on unboxing and is caught and logged.
     */
    private void setRequestedOrientation(Activity activity) {
        Yodo1MasAppOpenAd mas = Yodo1MasAppOpenAd.getInstance();
        Class clazz = mas.getClass();
        try {
            Method method = clazz.getDeclaredMethod("getOrientation");
            method.setAccessible(true);
            int adOrientation = (int) method.invoke(mas);
            int currentOrientation = Yodo1MasSystemUtil.getCurOrientation(activity);
            // Example: an ad that wants portrait in an activity already in portrait needs no
            // change.
            if (adOrientation == currentOrientation) {
                Log.d(TAG, "setRequestedOrientation: no need to setRequestedOrientation");
                return;
            }

            switch (adOrientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    Yodo1MasLog.d(TAG, "setRequestedOrientation: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)");
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    Yodo1MasLog.d(TAG, "setRequestedOrientation: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)");
                    break;
            }
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "setRequestedOrientation: error: " + e.getMessage());
        }
    }

    /**
     * Only this action is received, through LocalBroadcastManager, so only broadcasts from inside
     * the app process arrive; onDestroy must unregister the same receiver instance.
     */
    private void registerBroadcastReceiver(@NonNull Activity activity) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_appopenad_callback");
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ad container is shown full screen without title, status or navigation bars.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );

        // Registered before showing starts, so close or failure broadcasts sent once the ad is
        // displayed are not missed.
        registerBroadcastReceiver(this);
        Yodo1MasAppOpenAdapterBase appOpenAdapter = getAppOpenAdapter();
        if (appOpenAdapter != null) {
            appOpenAdapter.showAppOpenAdvertFromActivity(this);
        } else {
            // With no adapter there is nothing to display, so the empty container closes right
            // away; onDestroy still runs its cleanup.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every teardown, including the early finish when no adapter was found.
        Yodo1MasAppOpenAd.getInstance().destroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the back key cannot dismiss the ad; the user leaves
        // only through the ad's own close event.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Extracts the Serializable "adAction" extra; a null intent, missing extras or a missing key
     * all yield a null action.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Yodo1MasBroadcastAdAction adAction = null;
            if (intent != null && intent.getExtras() != null) {
                if (intent.getExtras().containsKey("adAction")) {
                    adAction = (Yodo1MasBroadcastAdAction) intent.getSerializableExtra("adAction");
                }
            }
            Yodo1MasLog.d(TAG, "RroadcastReceiver onReceive: adAction is: " + (adAction == null ? null : adAction.toString()));
            // A null action is handled like a close, so a broadcast without an action still tears
            // down the container; other actions are only logged.
            if (adAction == null || adAction == Yodo1MasBroadcastAdAction.AD_SHOW_FAIL || adAction == Yodo1MasBroadcastAdAction.AD_CLOSED) {
                finish();
            }
        }
    };
}
