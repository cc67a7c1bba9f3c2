package com.drateno.mas.ump.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.utils.Yodo1MasSettingConfigUtil;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.Locale;

/**
 * Helpers for the consent (UMP) flow: whether it is enabled, where the device is, and what consent
 * the stored IAB TCF data records.
 */
public class Yodo1MasUmpUtil {

    private static final String TAG = "Yodo1MasUmpUtil";

    /**
     * ENABLE forces true and DISABLE gives false without asking the server. Only NOT_SET reads the
     * server setting.
     */
    public static boolean isUmpEnable(Application application) {
        switch (Yodo1MasHelper.getInstance().getAdBuildConfig().isEnableUserMessageingPlatform()){
            case NOT_SET:
                return Yodo1MasSettingConfigUtil.isUmpEnableOnServer(application);
            case ENABLE:
                return true;
            case DISABLE:
            default:
                return false;
        }
    }

    public static String getUmpLocalValue() {
        return Yodo1MasHelper.getInstance().getAdBuildConfig().isEnableUserMessageingPlatform().getValue();
    }

    /**
     * Returns "unknown" when the server has sent no value, otherwise "true" or "false". Keep that
     * separate from a real false.
     */
    public static String getUmpServerValue(Application application) {
        if (!Yodo1MasSettingConfigUtil.isUmpEnableOnServerExist(application)){
            return "unknown";
        }else {
            return String.valueOf(Yodo1MasSettingConfigUtil.isUmpEnableOnServer(application));
        }
    }

    /**
     * The match is exact and case-sensitive against the codes below. An empty country code, from a
     * locale with no region, always gives false.
     */
    public static boolean isEUCountry() {
        String countryCode = getCountryCode();
        Yodo1MasLog.d(TAG," Current device countryCode : "+countryCode);
        String[] euCountries = Yodo1MasUmpUtil.getEUCountries();
        boolean isEUCountry = false;
        if (!TextUtils.isEmpty(countryCode) && euCountries.length > 0) {
            for (String eu : euCountries) {
                if (TextUtils.equals(countryCode, eu)) {
                    isEUCountry = true;
                    break;
                }
            }
        }
        return isEUCountry;
    }

    /**
     * Uses the first device-wide system locale, not the app's own locale. Any failure falls back
     * to the JVM default locale. getCountry() can return "" when no region is set.
     */
    private static String getCountryCode() {
        Locale locale;
        try {
            locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        } catch (Exception e) {
            locale = Locale.getDefault();
        }
        return locale.getCountry();
    }

    /**
     * A new array is built on every call, so callers may change it without affecting later calls.
     * Entries must stay upper-case two-letter codes to match Locale.getCountry().
     */
    public static String[] getEUCountries() {
        return new String[]{
                "AL",//ALBANIA
                "DZ",//ALGERIA
                "AO",//ANGOLA
                "AI",//ANGUILLA
                "AW",//ARUBA
                "AT",//AUSTRIA
                "AD",//ANDORRA
                "AZ",//AZERBAIJAN

                "BE",//BELGIUM
                "BJ",//BENIN
                "BM",//BERMUDA
                "BA",//BOSANIA AND HERZEGOWINA
                "BW",//BOTSWANA
                "IO",//BRITISH INDIAN OCEAN TERRITORY
                "BG",//BULGARIA
                "BF",//BURKINA FASO
                "BI",//BURUNDI

                "CM",//CAMEROON
                "KY",//CAYMAN ISLANDS
                "CF",//CENTRAL AFRICAN REPUBLIC
                "TD",//CHAD
                "KM",//COMOROS
                "CD",//DEMOCRATIC REPUBLIC OF CONGO
                "CG",//REPUBLIC OF CONGO
                "CI",//COTE D'IVOIRE
                "HR",//CROATIA
                "CW",//CURACAO
                "CY",//CYPRUS
                "CZ",//CZECH REPUBLIC

                "DK",//DENMARK
                "DJ",//DJIBOUTI

                "ER",//ERITREA
                "EE",//ESTONIA
                "ET",//ETHIOPIA

                "FO",//FAROE ISLANDS
                "FI",//FINLAND
                "FR",//FRANCE

                "GF",//FRENCH GUIANA
                "PF",//FRENCH POLYNESIA
                "TF",//FRENCH SOUTHERN TERRITORIES
                "GA",//GABON
                "GM",//GAMBIA
                "GE",//GEORGIA
                "DE",//GERMANY
                "GH",//GHANA
                "GI",//GIBRALTAR
                "GR",//GREECE
                "GL",//GREENLAND
                "GP",//GUADELOUPE
                "GG",//GUERNSEY
                "GN",//GUINEA
                "GW",//GUINEA-BISSAU
                "GY",//GUYANA

                "HT",//HAITI
                "HU",//HUNGARY

                "IS",//ICELAND
                "IE",//IRELAND
                "IM",//ISLE OF MAN
                "IT",//ITALY

                "JE",//JERSEY
                "KE",//KENYA

                "LV",//LATVIA
                "LS",//LESOTHO
                "LR",//LIBERIA
                "LI",//LIECHTENSTEIN
                "LT",//LITHUANIA
                "LU",//LUXEMBOURG

                "MG",//MADAGASCAR
                "MW",//MALAWI
                "ML",//MALI
                "MT",//MALTA
                "MQ",//MARTINIQUE
                "MR",//MAURITANIA
                "MU",//MAURITIUS
                "YT",//MAYOTTE
                "MD",//MOLDOVA
                "MC",//MONACO
                "ME",//MONTENEGRO
                "MS",//MONTSERRAT
                "MA",//MOROCCO
                "MZ",//MOZAMBIQUE

                "NA",//NAMIBIA
                "NL",//NETHERLANDS
                "NC",//NEW CALEDONIA
                "NE",//NIGER
                "NG",//NIGERIA
                "NO",//NORWAY

                "PN",//PITCAIRN
                "PL",//POLAND
                "PT",//PORTUGAL

                "RO",//ROMANIA
                "RW",//RWANDA

                "SH",//SAINT HELENA
                "MF",//SAINT MARTIN (FRENCH PART)
                "PM",//SAINT PIERRE AND MIQUELON
                "SM",//SAN MARINO
                "ST",//SAO TOME AND PRINCIPE
                "SN",//SENEGAL
                "RS",//SERBIA
                "SC",//SEYCHELLES
                "SL",//SIERRA LEONE
                "SX",//SINT MARTEEN (DUTCH PART)
                "SK",//SLOVAKIA
                "SI",//SLOVENIA
                "SB",//SOLOMON IANDS
                "SO",//SOMALIA
                "GS",//SOUTH GEORGIA AND THE SOUTH SANDWICH ISLANDS
                "ES",//SPAIN
                "SR",//SURINAME
                "SJ",//SVALBARD
                "SE",//SWEDEN
                "CH",//SWITZERLAND

                "TZ",//TANZANIA
                "TG",//TOGO
                "TN",//TUNISIA
                "TC",//TURKS AND CAICOS ISLANDS

                "UG",//UGANDA
                "GB",//UNITED KINGDOM

                "VG",//VIRGIN ISLANDS (GR.BR.)

                "WF",//WALLIS AND FUTUNA

                "ZM",//ZAMBIA
                "ZW"//ZIMBABWE
        };
    }

    /**
     * Tests only whether the adapter class is present by name; it does not check initialisation.
     */
    public static boolean isAdmobSDKExist() {
        return Yodo1MasUtils.isNetworkExist("admob.Yodo1MasAdMobAdapter");
    }

    /**
     * IABTCF_PurposeConsents is a string of '0'/'1', one per TCF purpose; character 0 is purpose
     * 1. For example, "1011" gives true and "0111" gives false. A missing or empty value gives
     * false.
     */
    public static boolean getUmpValueByIAB(Context context) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        final String iabTcfPurposeConsents = pref.getString("IABTCF_PurposeConsents", "");
        boolean isConsent=false;
        if (!iabTcfPurposeConsents.isEmpty()) {
            isConsent=String.valueOf(iabTcfPurposeConsents.charAt(0)).equals("1");
        }
        return isConsent;
    }

}
