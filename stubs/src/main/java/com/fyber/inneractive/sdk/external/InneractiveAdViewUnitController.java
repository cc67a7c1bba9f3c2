// Stand-in for the Fyber (DT Exchange) SDK's com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController:
// bindView puts the banner's view into the given group; that view being shown (attached to a
// window) counts as an impression, reported on the main thread.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class InneractiveAdViewUnitController extends InneractiveUnitController {

    private InneractiveAdViewEventsListener eventsListener;

    public void setEventsListener(InneractiveAdViewEventsListener listener) {
        eventsListener = listener;
    }

    public void bindView(ViewGroup parent) {
        parent.removeAllViews();
        // Only impressions are sent here, one for each attach to a window; the SDK also reports
        // clicks and the listener's other events.
        parent.addView(new View(parent.getContext()) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (eventsListener != null) {
                        eventsListener.onAdImpression(adSpot);
                    }
                });
            }
        });
    }
}
