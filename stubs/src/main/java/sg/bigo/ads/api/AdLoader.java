// Stand-in for the Bigo Ads SDK: what its loaders share. An empty or null slot id fails.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Function;

public class AdLoader<T, R extends AdRequest> {
    private final AdLoadListener<T> listener;
    private final Function<String, T> create;

    AdLoader(AdLoadListener<T> listener, Function<String, T> create) {
        this.listener = listener;
        this.create = create;
    }

    public void loadAd(R request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(request.slotId)) {
                listener.onError(new AdError(1001, "empty slot id"));
            } else {
                // This stub loads every non-empty slot; the real loader fetches over the network.
                listener.onAdLoaded(create.apply(request.slotId));
            }
        });
    }
}
