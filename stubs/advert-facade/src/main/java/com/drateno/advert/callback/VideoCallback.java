// Stand-in for the advert facade's rewarded video callback, driven by the Unity bridge
// (bridge/, VideoCallbackHandler matches these names).
package com.drateno.advert.callback;

import com.drateno.mas.error.Yodo1MasError;

public interface VideoCallback {
    void onVideoShow();

    void onVideoShowFailed(Yodo1MasError error);

    /** isFinished: the reward was earned before the close. */
    void onVideoClosed(boolean isFinished);
}
