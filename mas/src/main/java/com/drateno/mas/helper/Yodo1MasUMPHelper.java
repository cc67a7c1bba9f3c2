/*
 * Runs a consent check through Google's User Messaging Platform. checkUMPGDPRPrivacy first checks
 * the device locale's region and whether the AdMob adapter is present, then requests a consent
 * info update and, on success, hands off to loadForm, which shows the form only when the status is
 * REQUIRED. Both methods share the singleton's consentInformation and consentForm fields, so
 * loadForm relies on checkUMPGDPRPrivacy having set consentInformation first. Each path in this
 * code calls the listener's onCompleted once, if a listener is given: with null when the flow
 * finished and with a UMPError otherwise. Form outcomes are also reported to
 * Yodo1MasDataAnalytics.
 */
package com.drateno.mas.helper;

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
import com.drateno.mas.utils.Yodo1MasTrackCustomSDKUtil;

import java.util.Locale;

public class Yodo1MasUMPHelper {

    private final static String TAG = "Yodo1MasUMPHelper";
    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly constructed helper.
     */
    private static volatile Yodo1MasUMPHelper instance = null;

    /**
     * Shared state. checkUMPGDPRPrivacy sets it, and the SDK callbacks and loadForm read it;
     * calling loadForm before any check leaves it null, and its getConsentStatus call would throw
     * NullPointerException.
     */
    private ConsentInformation consentInformation;
    /**
     * Holds the most recently loaded form and is overwritten on every successful load.
     */
    private ConsentForm consentForm;

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both passed the outer check from each creating a helper.
     */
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

    /**
     * The gates run in order: region, then AdMob adapter, then the network request, so the cheap
     * local checks end the flow before any request is made. The listener may be null, in which
     * case results are dropped silently.
     */
    public void checkUMPGDPRPrivacy(Activity activity, UmpPrivacyCheckListener listener){
        if(!isEUCountry()){
            if(listener!=null){
                listener.onCompleted( new UMPError(UMPError.LOCAL_COUNTRY_ISNOT_EU, "Current device's country is not EU country,so no need to check ump logic"));
            }
            return ;
        }
        if(!isAdmobSDKExist()){
            if(listener!=null){
                listener.onCompleted( new UMPError(UMPError.ADMOBSDK_NOT_EXIST, "The Admob SDK is not exist,so no need to check ump logic"));
            }
            return ;
        }

        // The COPPA age-restricted setting becomes the under-age-of-consent tag on the request, so
        // a true value asks the platform to treat the user as under that age.
        boolean coppaValue = Yodo1MasPrivacy.getInstance().getCOPPAAgeRestricted();
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(coppaValue)
                .build();

        // Stored in the field rather than in a local so that the success callback and loadForm can
        // read the updated consent status.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // If no form is available, the flow ends with code 12
                        // (CONSENTFORM_NOT_AVAILABLE) and nothing is sent to analytics.
                        if(consentInformation.isConsentFormAvailable()){
                            loadForm(activity,listener);
                        }else{
                            if(listener!=null){
                                listener.onCompleted( new UMPError(UMPError.CONSENTFORM_NOT_AVAILABLE, " The consent form is not available"));
                            }
                        }

                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
                        // An update failure is passed on as a UMPError built from the FormError's
                        // code and message; unlike a form load failure, it is not tracked in
                        // analytics.
                        if(listener!=null){
                            listener.onCompleted(new UMPError(formError));
                        }
                    }
                });
    }

    /**
     * Public, but it depends on consentInformation already being set by checkUMPGDPRPrivacy. On
     * success it either shows the form or reports the current status; on failure it reports the
     * error to both analytics and the listener.
     */
    public void loadForm(Activity activity, UmpPrivacyCheckListener listener){
        UserMessagingPlatform.loadConsentForm(
                activity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm loadedForm) {
                        consentForm = loadedForm;
                        // Only REQUIRED shows the form. NOT_REQUIRED, OBTAINED and any other value
                        // go straight to tracking and completion.
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(
                                    activity,new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(@Nullable FormError formError) {
                                            // A dismissal error is tracked as an error. Otherwise
                                            // the status is read after dismissal, so the value
                                            // recorded reflects any change made through the form.
                                            if(formError!=null ){
                                                Yodo1MasDataAnalytics.trackUmpPrivacy(null , new UMPError(formError));
                                            }else{
                                                Yodo1MasDataAnalytics.trackUmpPrivacy(getStringWithStatus(consentInformation.getConsentStatus()) , null);
                                            }
                                            // The listener receives null even when the dismissal
                                            // carried a FormError; that error reaches analytics
                                            // only.
                                            if(listener!=null){
                                                listener.onCompleted(null);
                                            }
                                            if(consentInformation.getConsentStatus()== ConsentInformation.ConsentStatus.OBTAINED){
                                            }
                                        }
                                    }
                            );
                        }else{
                            // The status label is tracked without showing anything. For example,
                            // NOT_REQUIRED is sent as "NotRequired".
                            Yodo1MasDataAnalytics.trackUmpPrivacy(getStringWithStatus(consentInformation.getConsentStatus()) , null);
                            if(listener!=null){
                                listener.onCompleted(null);
                            }
                        }

                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // A load failure is both tracked and forwarded, built from the same
                        // FormError in two separate UMPError objects.
                        Yodo1MasDataAnalytics.trackUmpPrivacy(null , new UMPError(formError));
                        if(listener!=null){
                            listener.onCompleted(new UMPError(formError));
                        }
                    }
                });
    }

    private boolean isAdmobSDKExist(){
        // The result is whatever isNetworkExist reports for this adapter name string, so the
        // string has to match the name that utility checks for.
        return  Yodo1MasTrackCustomSDKUtil.isNetworkExist("admob.Yodo1MasAdMobAdapter");
    }


    /**
     * Maps the int consent status to the label sent to analytics. Any value outside the three
     * listed cases, including the SDK's UNKNOWN, yields "Unknown".
     */
    private String getStringWithStatus(int status){
        switch (status){
            case  ConsentInformation.ConsentStatus.NOT_REQUIRED:{
                return "NotRequired";
            }
            case  ConsentInformation.ConsentStatus.REQUIRED:{
                return "Required";
            }
            case  ConsentInformation.ConsentStatus.OBTAINED:{
                return "Obtained";
            }
            default:{
                return "Unknown";
            }
        }
    }

    // Detecting if user's country is from EU
    private boolean isEUCountry(){
        // The region comes from the default Locale, not from SIM or network data, so it follows
        // the device's language and region setting. A locale without a country, such as plain
        // "en", gives an empty code and isEUCountry returns false.
        String countryCode = Locale.getDefault().getCountry();
        Yodo1MasLog.d(TAG," Current device countryCode : "+ countryCode );
        String[] euCountries = getEUCountries();
        // Matching is exact and case-sensitive against the list. For example, "FR" matches, while
        // "fr" or an empty code never does.
        if(!TextUtils.isEmpty(countryCode) && euCountries.length>0){
            for(String eu : euCountries){
                if(TextUtils.equals(countryCode,eu)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a new array on every call. Membership in this list alone decides whether the consent
     * flow runs at all, so adding or removing a code changes which devices see the form.
     */
    private String[] getEUCountries(){
        return  new String[]{"AL" ,//Albania
                "DZ" ,//Algeria
                "AO" , //Angola
                "AI" , //Anguilla
                "AW" , //Aruba
                "AT" , //Austria
                "AD" , //Andorra
                "AZ" , //Azerbaijan
                "BE" , //Belgium
                "BJ" , //Benin
                "BM" , //Bermuda
                "BA" , //Bosnia and Herzegovina
                "BW" , //Botswana
                "IO" , //British Indian Ocean Territory
                "BG" , //Bulgaria
                "BF" , //Burkina Faso
                "BI" , //Burundi
                "CM" , //Cameroon
                "KY" , //Cayman Islands
                "CF" , //Central African Republic
                "TD" , //Chad
                "KM" , //Comoros
                "CD" , //Democratic Republic of the Congo
                "CG" , //Republic of the Congo
                "CI" , //Cote d'Ivoire
                "HR" , //Croatia
                "CW" , //Curacao
                "CY" , //Cyprus
                "CZ" , //Czech Republic
                "DK" , //Denmark
                "DJ" , //Djibouti
                "ER" , //Eritrea
                "EE" , //Estonia
                "ET" , //Ethiopia
                "FO" , //Faroe Islands
                "FI" , //Finland
                "FR" , //France
                "GF" , //French Guiana
                "PF" , //French Polynesia
                "TF" , //French Southern Territories
                "GA" , //Gabon
                "GM" , //Gambia
                "GE" , //Georgia
                "DE" , //Germany
                "GH" , //Ghana
                "GI" , //Gibraltar
                "GR" , //Greece
                "GL" , //Greenland
                "GP" , //Guadeloupe
                "GG" , //Guernsey
                "GN" , //Guinea
                "GW" , //Guinea-Bissau
                "GY" , //Guyana
                "HT" , //Haiti
                "HU" , //Hungary
                "IS" , //Iceland
                "IE" , //Ireland
                "IM" , //Isle of Man
                "IT" , //Italy
                "JE" , //Jersey
                "KE" , //Kenya
                "LV" , //Latvia
                "LS" , //Lesotho
                "LR" , //Liberia
                "LI" , //Liechtenstein
                "LT" , //Lithuania
                "LU" , //Luxembourg
                "MG" , //Madagascar
                "MW" , //Malawi
                "ML" , //Mali
                "MT" , //Malta
                "MQ" , //Martinique
                "MR" , //Mauritania
                "MU" , //Mauritius
                "YT" , //Mayotte
                "MD" , //Republic of Moldova
                "MC" , //Monaco
                "ME" , //Montenegro
                "MS" , //Montserrat
                "MA" , //Morocco
                "MZ" , //Mozambique
                "NA" , //Namibia
                "NL" , //Netherlands
                "NC" , //New Caledonia
                "NE" , //Niger
                "NG" , //Nigeria
                "NO" , //Norway
                "PN" , //Pitcairn
                "PL" , //Poland
                "PT" , //Portugal
                "RO" , //Romania
                "RW" , //Rwanda
                "SH" , //Saint Helena, Ascension and Tristan da Cunha
                "MF" , //Saint-Martin (France)
                "PM" , //Saint Pierre and Miquelon
                "SM" , //San Marino
                "ST" , //Sao Tome and Principe
                "SN" , //Senegal
                "RS" , //Serbia
                "SC" , //Seychelles
                "SL" , //Sierra Leone
                "SX" , //Sint Maarten (Dutch part)
                "SK" , //Slovakia
                "SI" , //Slovenia
                "SB" , //Solomon Islands
                "SO" , //Somalia
                "GS" , //South Georgia and the South Sandwich Islands
                "ES" , //Spain
                "SR" , //Suriname
                "SJ" , //Svalbard and Jan Mayen
                "SE" , //Sweden
                "CH" , //Switzerland
                "TZ" , //Tanzania
                "TG" , //Togo
                "TN" , //Tunisia
                "TC" , //Turks and Caicos Islands
                "UG" , //Uganda
                "GB" , //United Kingdom of Great Britain and Nothern Ireland
                "VG" , //Virgin Islands (British)
                "WF" , //Wallis and Futuna
                "ZM" , //Zambia
                "ZW" , //Zimbabwe
        };
    }

    /**
     * A non-static inner class, so code outside the helper needs an instance to build one, e.g.
     * getInstance().new UMPError(...). Codes 11 to 13 are local; other codes are copied from the
     * SDK's FormError.
     */
    public class UMPError {
        public final static int  ADMOBSDK_NOT_EXIST = 11;
        public final static int  CONSENTFORM_NOT_AVAILABLE = 12;
        public final static int  LOCAL_COUNTRY_ISNOT_EU = 13;

       int code ;
       String msg;

        public UMPError(int code, @NonNull String msg){
            this.code = code;
            this.msg = msg;
        }

        /**
         * If formError is null, code stays 0 and msg stays null, so callers cannot assume getMsg
         * is non-null.
         */
        public  UMPError(FormError formError ){
            if(formError!=null){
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

    /**
     * Single completion callback. A null argument means the flow finished without a reported
     * error; a non-null one carries the reason it stopped.
     */
    public interface UmpPrivacyCheckListener {
        void onCompleted(UMPError umpError);
    }


}
