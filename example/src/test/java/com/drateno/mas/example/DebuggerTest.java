/*
 * Robolectric tests that walk the SDK's debugger screens after a real init. Each screen is reached
 * by tapping a row, taking the intent that tap started, passing it through a Parcel and building
 * the next activity from it. Screens are read as text: text flattens a view tree into its texts
 * and icon resource names joined by "|". rows lays a RecyclerView out tall enough that every item
 * is bound, so each row becomes one such string.
 */
package com.drateno.mas.example;

import static com.drateno.mas.example.MasTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.UntiyYodo1Mas;
import com.drateno.mas.debugger.config.Yodo1MasDebuggerAdsConfigActivity;
import com.drateno.mas.debugger.integration.Yodo1MasDebuggerIntegrationActivity;
import com.drateno.mas.debugger.integration.detail.Yodo1MasDebuggerIntegrationDetailActivity;
import com.drateno.mas.debugger.main.Yodo1MasDebuggerActivity;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.utils.RR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.stream.Collectors;

/**
 * The debugger screens after init with the sample key, each opened from the intent the
 * previous screen's tap starts, sent through a parcel as the system sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class DebuggerTest {

    /**
     * The MainActivity launched in setUp. It is where the debugger intent starts, and the no-fill
     * test replaces it.
     */
    private Activity host;

    @Before
    public void setUp() {
        MasTestSupport.resetSdk();
        // No extras, so the sample key is used and the main screen must show AppKey|DemoAppKey.
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> Yodo1MasHelper.getInstance().isInit());
    }

    @Test
    public void mainScreenShowsItsSectionsAfterInit() {
        List<String> rows = rows(openDebugger(), "drateno_mas_debugger_list");
        // Each row is a title, a value and an icon name, e.g. "App
        // Version|1.0|drateno_mas_check_pass". The whole list goes into the failure message.
        assertTrue(rows.toString(), rows.containsAll(List.of("App Base Info", "AppKey|DemoAppKey",
                "App Version|1.0|drateno_mas_check_pass", "IP|127.0.0.1", "SDK Integration",
                "Integration Status|Success|drateno_mas_check_pass", "Ads Config|Live ads",
                "Rewarded Video|APPLOVIN|drateno_mas_arrow_right", "Rewarded Interstitial|null")));
    }

    /** Leaving the main screen before its request is answered takes the progress dialog's window with it. */
    @Test
    public void leavingTheMainScreenEarlyClosesItsProgressDialog() {
        UntiyYodo1Mas.showDebugger(host);
        // Only create() runs, so the screen's request is still unanswered when the activity is
        // destroyed.
        ActivityController<Yodo1MasDebuggerActivity> debugger = Robolectric.buildActivity(Yodo1MasDebuggerActivity.class,
                shadowOf(host).getNextStartedActivity()).create();
        // The progress dialog that the activity opened during create.
        Dialog progress = ShadowDialog.getLatestDialog();
        debugger.destroy();
        assertFalse(progress.isShowing());
    }

    @Test
    public void integrationListShowsTheBuiltNetworks() {
        Yodo1MasDebuggerActivity debugger = openDebugger();
        tap(debugger, "drateno_mas_debugger_list", "Integration Status");
        Activity integration = next(debugger, Yodo1MasDebuggerIntegrationActivity.class);
        List<String> rows = rows(integration, "drateno_mas_debugger_integration_list");
        // The first segment of each row is the network's name, and both order and spelling must
        // match exactly.
        assertEquals(List.of("Applovin", "BidMachine", "Bigo Ads", "DT Exchange", "InMob", "IronSource", "Mintegral", "Yandex"),
                rows.stream().map(row -> row.substring(0, row.indexOf('|'))).collect(Collectors.toList()));
        // Every network row must end with the pass icon's name.
        assertTrue(rows.stream().allMatch(row -> row.endsWith("|drateno_mas_check_pass")));

        tap(integration, "drateno_mas_debugger_integration_list", "Bigo Ads");
        Activity detail = next(integration, Yodo1MasDebuggerIntegrationDetailActivity.class);
        assertEquals("Bigo Ads", detail.getTitle().toString());
        // Detail rows mix a status with its icon, a section heading, and each permission with its
        // icon.
        assertTrue(rows(detail, "drateno_mas_debugger_integration_detail_list").containsAll(List.of(
                "Initialization Status|Initialized|drateno_mas_check_warn", "Permissions", "INTERNET|drateno_mas_check_pass")));
    }

    /** Scrolled down a short screen and back, the rows without an icon show none, not a permission's. */
    @Test
    public void integrationDetailRowsKeepTheirOwnIconsWhenScrolled() {
        Yodo1MasDebuggerActivity debugger = openDebugger();
        tap(debugger, "drateno_mas_debugger_list", "Integration Status");
        Activity integration = next(debugger, Yodo1MasDebuggerIntegrationActivity.class);
        tap(integration, "drateno_mas_debugger_integration_list", "InMob");
        Activity detail = next(integration, Yodo1MasDebuggerIntegrationDetailActivity.class);
        RecyclerView list = detail.findViewById(RR.id(detail, "drateno_mas_debugger_integration_detail_list"));
        // Only 150 pixels tall, so only a few rows are bound at once and scrolling recycles row
        // views.
        layOut(list, 150);
        // Scrolling far past the end and back binds rows into reused views.
        list.scrollBy(0, 10000);
        list.scrollBy(0, -10000);
        List<String> rows = shownRows(list);
        // "SDK|10.8.3" is a row without an icon; an icon left over from a permission row would add
        // a third segment, and contains would fail.
        assertTrue(rows.toString(), rows.contains("SDK|10.8.3"));
    }

    @Test
    public void adsConfigScreenLoadsAndShowsABanner() {
        Yodo1MasDebuggerActivity debugger = openDebugger();
        tap(debugger, "drateno_mas_debugger_list", "Banner");
        Activity config = next(debugger, Yodo1MasDebuggerAdsConfigActivity.class);
        View screen = config.findViewById(android.R.id.content);
        // Before any load: the format, network, placement id and the button's label.
        assertEquals("Banner|APPLOVIN|max-banner-1|Load AD", text(screen));

        View button = config.findViewById(RR.id(config, "drateno_mas_debugger_ads_config_actions"));
        // The same button first loads; once the screen ends with "Show AD", a second click shows
        // the banner in the content container.
        button.performClick();
        waitUntil(() -> text(screen).endsWith("|Ad loaded|Show AD"));
        button.performClick();
        ViewGroup content = config.findViewById(RR.id(config, "drateno_mas_debugger_ads_config_content"));
        assertEquals(1, content.getChildCount());
    }

    /** A banner that does not load (NoFillKey's one InMobi placement) reads failed, and the button loads again. */
    @Test
    public void adsConfigScreenReportsABannerThatFailsToLoad() {
        // setUp has already run an init with the sample key, so the SDK is reset again before
        // starting over with NoFillKey.
        MasTestSupport.resetSdk();
        host = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("app_key", "NoFillKey")).setup().get();
        waitUntil(() -> Yodo1MasHelper.getInstance().isInit());
        Yodo1MasDebuggerActivity debugger = openDebugger();
        tap(debugger, "drateno_mas_debugger_list", "Banner");
        Activity config = next(debugger, Yodo1MasDebuggerAdsConfigActivity.class);
        View screen = config.findViewById(android.R.id.content);
        View button = config.findViewById(RR.id(config, "drateno_mas_debugger_ads_config_actions"));
        button.performClick();
        // The failure text contains "|fail: "; after it the button must read "Load AD" again and
        // stay enabled.
        waitUntil(() -> text(screen).contains("|fail: "));
        assertTrue(text(screen), text(screen).endsWith("|Load AD"));
        assertTrue(button.isEnabled());
    }

    private Yodo1MasDebuggerActivity openDebugger() {
        // The test waits for the progress dialog to close, so the screen's rows are read only
        // after it has gone.
        UntiyYodo1Mas.showDebugger(host);
        Yodo1MasDebuggerActivity debugger = next(host, Yodo1MasDebuggerActivity.class);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        return debugger;
    }

    /** Opens the activity that the last tap on {@code from} started, its intent parcelled. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // Fails at once if the tap started a different screen.
        assertEquals(type.getName(), started.getComponent().getClassName());
        assertFalse(started.hasFileDescriptors()); // the system refuses such an intent
        Parcel parcel = Parcel.obtain();
        // The round trip through a Parcel means the new activity sees only what survives
        // serialisation, as when the system starts it.
        started.writeToParcel(parcel, 0);
        // Rewinds so that createFromParcel reads what was just written.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays the whole list out and gives each row's texts and icon names, joined with "|". */
    private static List<String> rows(Activity activity, String listId) {
        RecyclerView list = activity.findViewById(RR.id(activity, listId));
        // 20000 pixels is tall enough that every row of these lists is laid out as a child.
        layOut(list, 20000);
        return shownRows(list);
    }

    private static void layOut(RecyclerView list, int height) {
        // Measure with an exact 1000 by height spec and then lay out; the RecyclerView creates its
        // children only in layout, which needs the measure first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, height);
    }

    private static List<String> shownRows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only children that are currently attached are read, so a short list yields just its
        // visible rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)));
        }
        return rows;
    }

    private static void tap(Activity activity, String listId, String title) {
        List<String> rows = rows(activity, listId);
        for (int i = 0; i < rows.size(); i++) {
            // The title must be the whole first segment, so a longer title that merely begins with
            // the same words does not match.
            if (rows.get(i).startsWith(title + "|")) {
                ((RecyclerView) activity.findViewById(RR.id(activity, listId))).getChildAt(i).performClick();
                return;
            }
        }
        // Lists the rows that were seen, so a missing title is easy to find.
        throw new AssertionError(title + " not in " + rows);
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ImageView) {
            // An image gives the entry name of the resource it was created from, e.g.
            // drateno_mas_check_pass, and an empty image gives "".
            Drawable drawable = ((ImageView) view).getDrawable();
            return drawable == null ? "" : view.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
        }
        StringJoiner joiner = new StringJoiner("|");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                // Empty children are skipped, so no empty segment appears in the joined row; a
                // view that is none of the three kinds gives "".
                if (!text.isEmpty()) {
                    joiner.add(text);
                }
            }
        }
        return joiner.toString();
    }
}
