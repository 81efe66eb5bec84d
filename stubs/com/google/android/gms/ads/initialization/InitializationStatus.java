// Stand-in for the ads SDK (play-services-ads is not served here): only what the app calls.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
