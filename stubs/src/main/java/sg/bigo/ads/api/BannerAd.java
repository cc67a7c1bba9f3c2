// Stand-in for the Bigo Ads SDK: a loaded banner, a plain view that reports an impression when
// attached to a window and a click when clicked.
package sg.bigo.ads.api;

import android.app.ActivityThread;
import android.view.View;

public class BannerAd extends Ad<AdInteractionListener> {
    private View view;

    BannerAd(String slotId) {
        super(slotId);
    }

    public View adView() {
        if (view == null) {
            view = new View(ActivityThread.currentApplication());
            view.setOnClickListener(v -> listener.onAdClicked());
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onAdImpression();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }
}
