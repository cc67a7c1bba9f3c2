// Stand-in for the Bigo Ads SDK: a loaded native ad whose texts come from its slot id. Registering
// views reports an impression; a click on a clickable view reports a click.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class NativeAd extends Ad<AdInteractionListener> {

    NativeAd(String slotId) {
        super(slotId);
    }

    public String getTitle() {
        return "Ad " + slotId;
    }

    public String getDescription() {
        return "Native ad of slot " + slotId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getWarning() {
        return "";
    }

    public String getAdvertiser() {
        return "Advertiser of " + slotId;
    }

    public void registerViewForInteraction(ViewGroup container, MediaView mediaView, ImageView icon,
                                           AdOptionsView options, List<View> clickableViews) {
        for (View v : clickableViews) {
            v.setOnClickListener(c -> listener.onAdClicked());
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdImpression());
    }
}
