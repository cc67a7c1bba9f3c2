/*
 * Collects the results of one UMP consent check for tracking. One nested result type per step (the
 * consent info update, loading the form and showing the form) keeps each step's outcome, error
 * code and message. A step that never ran leaves its object null.
 */
package com.drateno.mas.ump.model;

/**
 * What one UMP check did, collected for the umpPrivacy event. Boxed fields stay null when the
 * check stopped before reaching them.
 */
public class UmpTrackData {

    /**
     * Each constant carries its lower-case word in name.
     */
    public enum UmpProgressResult {
        SUCCESS("success"),
        FAIL("fail");

        UmpProgressResult(String name) {
            this.name = name;
        }

        public final String name;
    }

    public String sessionId;
    public String umpOnLocal;
    public String umpOnServer;
    public Boolean isEUCountry;
    public Boolean isAdmobSDKExist;
    public RequestConsentInfoUpdateResult requestConsentInfoUpdate;
    public LoadFormResult loadForm;
    public ShowFormResult showForm;
    public String userInteracted;
    public Boolean userPurposeConsents;

    public static class RequestConsentInfoUpdateResult {
        public String result;
        public int errorCode;
        public String errorMessage;
        /**
         * Whether the consent info update reported a form that can be loaded.
         */
        public boolean isUmpFormAvailable;
    }

    public static class LoadFormResult {
        public String result;
        public int errorCode;
        public String errorMessage;
        public String consentStatus;
    }

    public static class ShowFormResult {
        public String result;
        public int errorCode;
        public String errorMessage;
        public String consentStatus;
    }
}
