// Stand-in for the consent SDK's ConsentInformation (ad service, not rebuilt): answers "not in the
// EEA" with status UNKNOWN. Only a test's own call sets either otherwise.
package com.google.ads.consent;

import android.content.Context;

public final class ConsentInformation {

    private static final ConsentInformation INSTANCE = new ConsentInformation();

    private boolean requestLocationInEeaOrUnknown;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private String[] publisherIds;

    private ConsentInformation() {
    }

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * This answers at once with the stored status; the SDK asks a server.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        this.publisherIds = publisherIds;
        listener.onConsentInfoUpdated(consentStatus);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return requestLocationInEeaOrUnknown;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public String[] getPublisherIds() {
        return publisherIds;
    }

    public void setRequestLocationInEeaOrUnknown(boolean requestLocationInEeaOrUnknown) {
        this.requestLocationInEeaOrUnknown = requestLocationInEeaOrUnknown;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }
}
