// Stand-in for the AdMob SDK's InitializationStatus (ad service, not rebuilt): carries nothing.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
