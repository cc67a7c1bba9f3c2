// Stand-in for the advert facade's native ad callback, driven by the Unity bridge
// (bridge/, NativeCallbackHandler matches these names).
package com.drateno.advert.callback;

import com.drateno.mas.error.Yodo1MasError;

public interface NativeCallback {
    void onNativeShow();

    void onNativeShowFailed(Yodo1MasError error);
}
