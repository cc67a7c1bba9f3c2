/*
 * Exercises the privacy and ad report UI as a user would. Tests start the host activity and show a
 * real interstitial, so the report dialog has an ad to cite. They click through Robolectric's
 * shadowed dialogs and popup menus, then check what the config server received or which analytics
 * events were logged. setUp empties the server's report list and the captured events. tearDown
 * resets the build config, user age, COPPA, the server's IP info and the cached region, because
 * all of these live in singletons and would carry into the next test.
 */
package com.drateno.mas.example;

import static com.drateno.mas.example.MasTestSupport.server;
import static com.drateno.mas.example.MasTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.drateno.mas.R;
import com.drateno.mas.UntiyYodo1Mas;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.Yodo1MasPrivacy;
import com.drateno.mas.helper.Yodo1MasRegionDetailHelper;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAd;
import com.drateno.mas.reportad.Yodo1MasAdReportHelper;
import com.drateno.mas.ui.seekbar.RangeSeekBar;
import com.google.gson.JsonObject;

import cn.thinkinganalyticsclone.android.ThinkingAnalyticsSDK;
import configserver.ConfigServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The ad report dialog, the age dialog and UMP consent, used as a person does, against the
 * replacement config server.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAndReportTest {

    @Before
    public void setUp() {
        MasTestSupport.resetSdk();
        // The list is cleared under its own lock, the same lock that must be held by other code
        // touching server.reports.
        synchronized (server.reports) {
            server.reports.clear();
        }
        ThinkingAnalyticsSDK.events.clear();
    }

    /** Undoes what these tests set in the SDK's singletons and the server. */
    @After
    public void tearDown() throws Exception {
        Yodo1Mas.getInstance().setAdBuildConfig(new Yodo1MasAdBuildConfig.Builder().build());
        Yodo1MasPrivacy.getInstance().setUserAge(0);
        Yodo1Mas.getInstance().setCOPPA(false);
        // Reloads the default IP info from the server's own resource, undoing the GDPR region set
        // by the UMP test.
        server.setIpInfo(new String(ConfigServer.class.getResourceAsStream("/configserver/ip_info.json").readAllBytes()));
        // Dropping the cached region makes the next init ask the server for it again.
        Yodo1MasRegionDetailHelper.getInstance().getRegionDetail().result = null;
    }

    @Test
    public void reportAfterAShownAdReachesTheServerSigned() {
        Activity activity = initHost();
        // The report dialog needs a record of a shown ad to cite.
        showInterstitial(activity);
        UntiyYodo1Mas.showPopupToReportAd(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting before anything is picked must keep the dialog open and show a toast prompt.
        dialog.findViewById(R.id.yodo1mas_reportad_submit).performClick();
        assertTrue("an empty choice is refused", dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please select"));

        submit(dialog);
        assertFalse(dialog.isShowing());
        waitUntil(() -> !server.reports.isEmpty());
        // Each entry of server.reports is one request body, a JSON array; its first element is
        // this report.
        JsonObject report = server.reports.get(0).get(0).getAsJsonObject();
        assertEquals(3, report.get("issue_type").getAsInt());
        assertEquals("player@example.com", report.get("email").getAsString());
        // report_ad_index points into ads_list at the ad the user picked, which here is the
        // interstitial shown above.
        JsonObject ad = report.getAsJsonArray("ads_list").get(report.get("report_ad_index").getAsInt()).getAsJsonObject();
        assertEquals("max-inter-1", ad.get("ad_unit_id").getAsString());
    }

    @Test
    public void failedSendIsKeptAndSentAtTheNextInit() {
        Activity activity = initHost();
        showInterstitial(activity);
        // Makes the server refuse the next report. The counter dropping to 0 shows that this send
        // was made and refused.
        server.reportsToRefuse.set(1);
        Yodo1Mas.getInstance().showPopupToReportAd(activity);
        submit(ShadowDialog.getLatestDialog());
        waitUntil(() -> server.reportsToRefuse.get() == 0);

        // A fresh init resends the kept report, so exactly one body arrives without any new
        // submit.
        MasTestSupport.resetSdk();
        activity = initHost();
        waitUntil(() -> server.reports.size() == 1);
        // the 200 cleared it: the next report goes alone
        showInterstitial(activity);
        Yodo1Mas.getInstance().showPopupToReportAd(activity);
        submit(ShadowDialog.getLatestDialog());
        waitUntil(() -> server.reports.size() == 2);
        assertEquals(1, server.reports.get(1).size());
    }

    @Test
    public void ageDialogSetsCoppaForAChildAndIsNotAskedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The build config arrives as a JSON string, as it would through the Unity bridge.
        // userPrivacyConfig is itself a JSON string inside it, hence the double escaping.
        UntiyYodo1Mas.setAdBuildConfig(activity, "{\"enableUserPrivacyDialog\":true,\"userAgreementUrl\":\"https://terms.example/app\","
                + "\"privacyPolicyUrl\":\"https://privacy.example/app\",\"userPrivacyConfig\":\"{\\\"titleTextColor\\\":\\\"#FF0000\\\"}\"}");
        Yodo1Mas.getInstance().initMas(activity, MainActivity.SAMPLE_APP_KEY, null);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title colour #FF0000 from userPrivacyConfig reads back as the ARGB int 0xFFFF0000.
        assertEquals(0xFFFF0000, ((TextView) dialog.findViewById(R.id.drateno_mas_dialog_uc_title)).getCurrentTextColor());
        TextView message = dialog.findViewById(R.id.drateno_mas_dialog_uc_msg);
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals("terms and privacy", 2, links.length);
        Intent privacy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/app"));
        // Registers a handler for the privacy URL, so that any lookup for that intent finds one
        // and the started activity is recorded.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(privacy, new ResolveInfo());
        // links[1] is the second span, the privacy policy link.
        links[1].onClick(message);
        assertEquals(privacy.getData(), shadowOf(activity).getNextStartedActivity().getData());

        View confirm = dialog.findViewById(R.id.drateno_mas_dialog_uc_confirm);
        confirm.performClick();
        // Confirm with no age chosen must not close the dialog.
        assertTrue("no age chosen yet", dialog.isShowing());
        ((RangeSeekBar) dialog.findViewById(R.id.drateno_mas_dialog_uc_seekbar)).setProgress(10);
        // With the seek bar at 10, confirm lets init go on; the age 10 is stored and the user
        // counts as COPPA restricted.
        confirm.performClick();
        waitUntil(Yodo1MasHelper.getInstance()::isInit);
        assertTrue(Yodo1Mas.getInstance().isCOPPAAgeRestricted());
        assertEquals(10, Yodo1Mas.getInstance().getUserAge());

        MasTestSupport.resetSdk();
        Yodo1Mas.getInstance().initMas(activity, MainActivity.SAMPLE_APP_KEY, null);
        waitUntil(Yodo1MasHelper.getInstance()::isInit);
        // The second init finds the stored age, so no new dialog is created and the latest dialog
        // is still the first one.
        assertSame("not asked again", dialog, ShadowDialog.getLatestDialog());
    }

    /**
     * No folder of this repo has the AdMob adapter that the UMP check looks for, so even in the
     * GDPR region the check ends at that gate, before the consent request, and no form is shown.
     */
    @Test
    public void umpGetsPastTheRegionOnlyInTheGdprRegion() throws Exception {
        Yodo1Mas.getInstance().setAdBuildConfig(new Yodo1MasAdBuildConfig.Builder()
                .enableUserMessageingPlatform(Yodo1MasAdBuildConfig.UMPState.ENABLE).build());
        // With the default IP info the region is not GDPR, so isEUCountry is false.
        assertFalse(initAndGetUmpEvent().getBoolean("isEUCountry"));

        // a new install in the GDPR region: no region kept in memory or in the SDK's preferences
        MasTestSupport.resetSdk();
        Yodo1MasRegionDetailHelper.getInstance().getRegionDetail().result = null;
        Yodo1MasHelper.getInstance().getSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        server.setIpInfo("{\"country_code\":\"DE\",\"grdp_region\":\"true\",\"ccpa_region\":\"false\"}");
        JSONObject ump = initAndGetUmpEvent();
        assertTrue(ump.getBoolean("isEUCountry"));
        assertFalse(ump.getBoolean("isAdmobSDKExist"));
    }

    /** An app that leaves UMP unset follows the server's switch (on for the sample key); DISABLE turns it off. */
    @Test
    public void umpFollowsTheServerUnlessTheAppSetsIt() {
        // The umpPrivacy event carries isEUCountry only when the check got past the enable switch
        // to the region step.
        assertTrue("past the switch, to the region", initAndGetUmpEvent().has("isEUCountry"));

        MasTestSupport.resetSdk();
        Yodo1Mas.getInstance().setAdBuildConfig(new Yodo1MasAdBuildConfig.Builder()
                .enableUserMessageingPlatform(Yodo1MasAdBuildConfig.UMPState.DISABLE).build());
        // With UMP set to DISABLE by the app, the check ends at the switch, before the region.
        assertFalse(initAndGetUmpEvent().has("isEUCountry"));
    }

    private static Activity initHost() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(Yodo1MasHelper.getInstance()::isInit);
        return activity;
    }

    /**
     * Events are cleared first, so the event found belongs to this init. get() fails the test if
     * no umpPrivacy event was logged.
     */
    private static JSONObject initAndGetUmpEvent() {
        ThinkingAnalyticsSDK.events.clear();
        initHost();
        return ThinkingAnalyticsSDK.events.stream().filter(e -> e.name.equals("umpPrivacy")).findFirst().get().properties;
    }

    /** Shows a MAX interstitial, whose display the MAX adapter records for the report dialog. */
    private static void showInterstitial(Activity activity) {
        Yodo1MasInterstitialAd ad = Yodo1MasInterstitialAd.getInstance();
        ad.loadAd(activity);
        waitUntil(ad::isLoaded);
        ad.showAd(activity);
        // getRecords stays null until a display is recorded, and those records are what the report
        // dialog lists.
        waitUntil(() -> Yodo1MasAdReportHelper.getInstance().getRecords() != null);
    }

    /** Picks the newest ad and the third issue, types an email and submits. */
    private static void submit(Dialog dialog) {
        // Item 2 of the issue menu is the one sent as issue_type 3, as the first test asserts.
        pick(dialog, R.id.reportad_adtye_slect_layout, 0);
        pick(dialog, R.id.reportad_issue_type_slect_layout, 2);
        ((EditText) dialog.findViewById(R.id.reportad_emial_et)).setText("player@example.com");
        dialog.findViewById(R.id.yodo1mas_reportad_submit).performClick();
    }

    /**
     * Clicking the layout opens its popup. The popup's item listener is then called with the
     * chosen item, as a tap on that item would.
     */
    private static void pick(Dialog dialog, int menuLayout, int item) {
        dialog.findViewById(menuLayout).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
    }
}
