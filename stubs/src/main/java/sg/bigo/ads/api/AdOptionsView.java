// Stand-in for the Bigo Ads SDK: the native ad's options view.
package sg.bigo.ads.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
