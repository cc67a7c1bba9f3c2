// Stand-in for the myTarget SDK's com.my.target.ads.MyTargetView: a banner view. A load answers
// loaded, or no ad for a missing slot id, on the main thread; being shown (attached to a window)
// once loaded answers onShow.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MyTargetView extends FrameLayout {

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onShow(MyTargetView view);

        void onClick(MyTargetView view);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private MyTargetViewListener listener;
    private int slotId;
    private boolean loaded;

    public MyTargetView(Context context) {
        super(context);
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void load() {
        // Nothing is fetched: any positive slot id loads on the main looper, whereas the real view
        // requests an ad over the network.
        main.post(() -> {
            if (listener == null) return;
            if (slotId <= 0) {
                listener.onNoAd("no slot id", this);
                return;
            }
            loaded = true;
            listener.onLoad(this);
        });
    }

    public String getAdSource() {
        return "myTarget slot " + slotId;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        main.post(() -> {
            if (loaded && listener != null) {
                listener.onShow(this);
            }
        });
    }
}
