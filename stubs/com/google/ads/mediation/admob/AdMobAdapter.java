// Stand-in for AdMob's mediation AdMobAdapter (ad service, not rebuilt): only the class that keys
// a request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
