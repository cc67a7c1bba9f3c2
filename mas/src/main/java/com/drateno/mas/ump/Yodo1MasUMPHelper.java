/*
 * Runs a consent check with the Google User Messaging Platform and reports its outcome to a
 * UmpPrivacyCheckListener, then sends a summary of the steps reached to Yodo1MasDataAnalytics.
 * checkUMPGDPRPrivacy stops early when UMP is disabled, the region isn't flagged for GDPR, or the
 * AdMob SDK is absent. Otherwise it requests a consent info update, and loadForm loads the form
 * and shows it only when consent is REQUIRED. The singleton keeps the start time, the
 * ConsentInformation and the UmpTrackData of the running check in fields shared by all callbacks,
 * so starting a new check replaces those of one still running. Every completion path goes through
 * handleUmpCompleted, which notifies the listener and clears the tracking data.
 */
package com.drateno.mas.ump;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.helper.Yodo1MasPrivacy;
import com.drateno.mas.helper.Yodo1MasRegionDetailHelper;
import com.drateno.mas.helper.model.Yodo1MasRegionDetail;
import com.drateno.mas.ump.model.UmpTrackData;
import com.drateno.mas.ump.util.Yodo1MasUmpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description UMP Helper 辅助类
 */
public class Yodo1MasUMPHelper {
    private static final String TAG = "Yodo1MasUMPHelper";
    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile Yodo1MasUMPHelper instance;

    /**
     * Set at the start of each check; getDuration measures from here.
     */
    private long umpStartTime;//ump check开始结束时间

    //方便统计相关数据
    UmpTrackData umpTrackData;

    /**
     * Kept in a field so the form callbacks can read the consent status after the update request.
     */
    ConsentInformation consentInformation;

    public static Yodo1MasUMPHelper getInstance() {
        if (instance == null) {
            synchronized (Yodo1MasUMPHelper.class) {
                if (instance == null) {
                    instance = new Yodo1MasUMPHelper();
                }
            }
        }
        return instance;
    }

    //-------------------------------------------UMP-------------------------------------------
    /**
     * 计算出UMP check逻辑总耗时
     */
    private long getDuration() {
        // Example: a check started at 1000 ms and finishing at 1350 ms reports 350.
        return System.currentTimeMillis() - umpStartTime;
    }

    /**
     * Maps a ConsentStatus to the text sent in tracking; any other value, such as UNKNOWN, becomes
     * "Unknown".
     */
    final String getStringWithStatus(int status) {
        switch (status) {
            case ConsentInformation.ConsentStatus.OBTAINED:
                return "Obtained";
            case ConsentInformation.ConsentStatus.REQUIRED:
                return "Required";
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                return "NotRequired";
            default:
                break;

        }

        return "Unknown";
    }

    /**
     * The listener is told first, so it gets the result even when there is no tracking data to
     * send.
     */
    final void handleUmpCompleted(UmpPrivacyCheckListener umpPrivacyCheckListener, Yodo1MasUMPError error, boolean showFormAvailable) {
        if (umpPrivacyCheckListener != null) {
            umpPrivacyCheckListener.onCompleted(error, showFormAvailable);
        }

        if (umpTrackData == null) {
            return;
        }

        //SDK内部统计参数到服务器
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("sessionId", umpTrackData.sessionId);
            dataJson.put("duration", getDuration());
            dataJson.put("umpOnLocal", umpTrackData.umpOnLocal);
            dataJson.put("umpOnServer", umpTrackData.umpOnServer);
            if (umpTrackData.isEUCountry != null) {
                dataJson.put("isEUCountry", umpTrackData.isEUCountry);
            }
            if (umpTrackData.isAdmobSDKExist != null) {
                dataJson.put("isAdmobSDKExist", umpTrackData.isAdmobSDKExist);
            }
            if (umpTrackData.requestConsentInfoUpdate != null) {
                JSONObject requestConsentInfoUpdate = new JSONObject();
                requestConsentInfoUpdate.put("result", umpTrackData.requestConsentInfoUpdate.result);
                if (UmpTrackData.UmpProgressResult.SUCCESS.name.equals(umpTrackData.requestConsentInfoUpdate.result)) {
                    requestConsentInfoUpdate.put("isUmpFormAvailable", umpTrackData.requestConsentInfoUpdate.isUmpFormAvailable);
                } else {
                    requestConsentInfoUpdate.put("errorCode", umpTrackData.requestConsentInfoUpdate.errorCode);
                    requestConsentInfoUpdate.put("errorMessage", umpTrackData.requestConsentInfoUpdate.errorMessage);
                }
                dataJson.put("requestConsentInfoUpdate", requestConsentInfoUpdate);
            }
            if (umpTrackData.loadForm != null) {
                JSONObject loadForm = new JSONObject();
                loadForm.put("result", umpTrackData.loadForm.result);
                if (UmpTrackData.UmpProgressResult.SUCCESS.name.equals(umpTrackData.loadForm.result)) {
                    loadForm.put("consentStatus", umpTrackData.loadForm.consentStatus);
                } else {
                    loadForm.put("errorCode", umpTrackData.loadForm.errorCode);
                    loadForm.put("errorMessage", umpTrackData.loadForm.errorMessage);
                }
                dataJson.put("loadForm", loadForm);
            }
            if (umpTrackData.showForm != null) {
                JSONObject showForm = new JSONObject();
                showForm.put("result", umpTrackData.showForm.result);
                if (UmpTrackData.UmpProgressResult.SUCCESS.name.equals(umpTrackData.showForm.result)) {
                    showForm.put("consentStatus", umpTrackData.showForm.consentStatus);
                } else {
                    showForm.put("errorCode", umpTrackData.showForm.errorCode);
                    showForm.put("errorMessage", umpTrackData.showForm.errorMessage);
                }
                dataJson.put("showForm", showForm);
            }
            // Only present when a form-load callback recorded the consent status after the form
            // was shown or not needed.
            if (!TextUtils.isEmpty(umpTrackData.userInteracted)) {
                dataJson.put("userInteracted", umpTrackData.userInteracted);
            }
            if (umpTrackData.userPurposeConsents != null) {
                dataJson.put("userPurposeConsents", umpTrackData.userPurposeConsents);
            }
            Yodo1MasDataAnalytics.trackUmpPrivacy(dataJson);
            // Cleared only after a successful send; if building the JSON throws, the record stays
            // until the next check replaces it.
            umpTrackData = null;
        } catch (JSONException e) {
            Yodo1MasLog.d(TAG, "handleUmpCompleted: track event error: " + e.getMessage());
        }
    }

    public void checkUMPGDPRPrivacy(final Activity activity, final UmpPrivacyCheckListener umpPrivacyCheckListener, String sessionId) {
        // Tracking starts before any gate, so early exits are still reported with their duration
        // and both UMP values.
        umpStartTime = System.currentTimeMillis();
        umpTrackData = new UmpTrackData();
        umpTrackData.sessionId = sessionId;

        String localUmpValue = Yodo1MasUmpUtil.getUmpLocalValue();
        String serverUmpValue = Yodo1MasUmpUtil.getUmpServerValue(activity.getApplication());

        umpTrackData.umpOnLocal = localUmpValue;
        umpTrackData.umpOnServer = serverUmpValue;
        if (!Yodo1MasUmpUtil.isUmpEnable(activity.getApplication())) {
            handleUmpCompleted(umpPrivacyCheckListener, new Yodo1MasUMPError(Yodo1MasUMPError.UMP_DISABLED,
                    "Ump is disabled, umpOnLocal is " + localUmpValue + " umpOnServer is " + serverUmpValue), false);
            return;
        }

        //region detail信息,需要根据是否是欧盟国家,判断ump是否需要进行
        Yodo1MasRegionDetail regionDetail = Yodo1MasRegionDetailHelper.getInstance().getRegionDetail();
        //不是欧盟国家,直接返回
        boolean isEUCountry = regionDetail != null && TextUtils.equals("true", regionDetail.gdprRegion);
        umpTrackData.isEUCountry = isEUCountry;
        // A missing region detail counts as non-EU. So does any gdprRegion value other than the
        // exact string "true".
        if (!isEUCountry) {
            handleUmpCompleted(umpPrivacyCheckListener, new Yodo1MasUMPError(Yodo1MasUMPError.NOT_EU_COUNTRY,
                    "Current device's country is not EU country,so no need to check ump logic"), false);
            return;
        }

        //admob sdk是否存在
        boolean isAdmobSDKExist = Yodo1MasUmpUtil.isAdmobSDKExist();
        umpTrackData.isAdmobSDKExist = isAdmobSDKExist;
        if (!isAdmobSDKExist) {
            handleUmpCompleted(umpPrivacyCheckListener, new Yodo1MasUMPError(Yodo1MasUMPError.ADMOB_NOT_EXIST,
                    "The Admob SDK is not exist,so no need to check ump logic"), false);
            return;
        }

        //发起UMP请求和加载,UMP逻辑
        boolean tagForUnderAgeOfConsent = Yodo1MasPrivacy.getInstance().getCOPPAAgeRestricted();
        ConsentRequestParameters requestParameters = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent)//是否是未成年人
                .build();

        umpTrackData.requestConsentInfoUpdate = new UmpTrackData.RequestConsentInfoUpdateResult();
        //网络请求,确保最新同意状态数据
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, requestParameters,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        umpTrackData.requestConsentInfoUpdate.result = UmpTrackData.UmpProgressResult.SUCCESS.name;
                        umpTrackData.requestConsentInfoUpdate.isUmpFormAvailable = consentInformation.isConsentFormAvailable();
                        // With no form available the check ends without loading one, and
                        // showFormAvailable is false.
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm(activity, umpPrivacyCheckListener);
                        } else {
                            handleUmpCompleted(umpPrivacyCheckListener, new Yodo1MasUMPError(Yodo1MasUMPError.CONSENT_FORM_UNAVAILABLE,
                                    " The consent form is not available"), false);
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
                        umpTrackData.requestConsentInfoUpdate.result = UmpTrackData.UmpProgressResult.FAIL.name;
                        // Only guards the tracking fields; Yodo1MasUMPError(FormError) also
                        // accepts null.
                        if (formError != null) {
                            umpTrackData.requestConsentInfoUpdate.errorCode = formError.getErrorCode();
                            umpTrackData.requestConsentInfoUpdate.errorMessage = formError.getMessage();
                        }
                        // ump请求失败
                        handleUmpCompleted(umpPrivacyCheckListener, new Yodo1MasUMPError(formError), false);
                    }
                });
    }

    /**
     * Needs a check in progress. It writes into umpTrackData at once and reads consentInformation
     * in its callbacks, both of which checkUMPGDPRPrivacy sets.
     */
    public void loadForm(final Activity activity, final UmpPrivacyCheckListener umpPrivacyCheckListener) {
        //加载和展示ump 表单
        umpTrackData.loadForm = new UmpTrackData.LoadFormResult();
        UserMessagingPlatform.loadConsentForm(
                activity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(@NonNull ConsentForm consentForm) {
                        umpTrackData.loadForm.result = UmpTrackData.UmpProgressResult.SUCCESS.name;
                        umpTrackData.loadForm.consentStatus = getStringWithStatus(consentInformation.getConsentStatus());
                        int consentStatus = consentInformation.getConsentStatus();
                        // Only REQUIRED shows the form. For OBTAINED, NOT_REQUIRED or any other
                        // status, the current status and the IAB purpose consents are recorded,
                        // and the check ends with showFormAvailable false.
                        if (consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {//必须要展示的表单类型
                            umpTrackData.showForm = new UmpTrackData.ShowFormResult();
                            consentForm.show(
                                    activity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(@Nullable FormError formError) {
                                            // Read after dismissal, so it reflects the choice made
                                            // in the form.
                                            umpTrackData.showForm.consentStatus = getStringWithStatus(consentInformation.getConsentStatus());
                                            if (formError != null) {
                                                umpTrackData.showForm.result = UmpTrackData.UmpProgressResult.FAIL.name;
                                                umpTrackData.showForm.errorCode = formError.getErrorCode();
                                                umpTrackData.showForm.errorMessage = formError.getMessage();
                                            } else {
                                                umpTrackData.showForm.result = UmpTrackData.UmpProgressResult.SUCCESS.name;
                                                umpTrackData.userInteracted = getStringWithStatus(consentInformation.getConsentStatus());
                                                umpTrackData.userPurposeConsents = Yodo1MasUmpUtil.getUmpValueByIAB(activity);
                                            }
                                            // Reports no error and showFormAvailable true even
                                            // when dismissal carried a FormError; that error goes
                                            // only into the tracking data.
                                            handleUmpCompleted(umpPrivacyCheckListener,null,true);
                                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                                // app can start requesting ad
                                            }
                                        }
                                    });
                        } else {
                            umpTrackData.userInteracted = getStringWithStatus(consentInformation.getConsentStatus());
                            umpTrackData.userPurposeConsents = Yodo1MasUmpUtil.getUmpValueByIAB(activity);
                            handleUmpCompleted(umpPrivacyCheckListener, null, false);
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Load failure ends the check with the form's error code and message, and
                        // showFormAvailable is false.
                        umpTrackData.loadForm.result = UmpTrackData.UmpProgressResult.FAIL.name;
                        // Handle the error
                        if (formError != null) {
                            umpTrackData.loadForm.errorCode = formError.getErrorCode();
                            umpTrackData.loadForm.errorMessage = formError.getMessage();
                        }
                        handleUmpCompleted(umpPrivacyCheckListener, new Yodo1MasUMPError(formError), false);
                    }
                });
    }

    //---------------------------------inner class define--------------------------
    public interface UmpPrivacyCheckListener {
        /**
         * Called when a check ends. umpError is null when the flow reached the consent-status step
         * after loading the form; otherwise it holds the reason the check stopped.
         */
        void onCompleted(Yodo1MasUMPError umpError, boolean shownFormAvailable);
    }

    // 单个包含error code和error msg
    public static class Yodo1MasUMPError {
        /**
         * The codes -700000 to -700003 mark this helper's own early exits, while UMP failures
         * carry the FormError's code instead.
         */
        public static final int UMP_DISABLED = -700000;
        public static final int NOT_EU_COUNTRY = -700001;
        public static final int ADMOB_NOT_EXIST = -700002;
        public static final int CONSENT_FORM_UNAVAILABLE = -700003;
        public int code;
        public String msg;

        public Yodo1MasUMPError(int code, @NonNull String msg) {
            this.code = code;
            this.msg = msg;
        }

        /**
         * A null FormError leaves code at 0 and msg at null, the Java field defaults.
         */
        public Yodo1MasUMPError(FormError formError) {
            if (formError != null) {
                this.code = formError.getErrorCode();
                this.msg = formError.getMessage();
            }
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
