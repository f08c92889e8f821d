// Stand-in for the consent SDK's ConsentForm (ad service, not rebuilt): load() tells the listener
// the form loaded and show() tells it the form opened; no form is drawn.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public final class ConsentForm {

    private final ConsentFormListener listener;
    private boolean showing;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /**
     * This answers at once; the SDK loads the form asynchronously.
     */
    public void load() {
        listener.onConsentFormLoaded();
    }

    public void show() {
        showing = true;
        listener.onConsentFormOpened();
    }

    public boolean isShowing() {
        return showing;
    }

    public static final class Builder {

        private ConsentFormListener listener = new ConsentFormListener() {
        };

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
