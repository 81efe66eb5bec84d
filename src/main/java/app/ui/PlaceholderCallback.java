/*
 * Receives the mobile ads initialization callback and does nothing with the status it is given.
 */
package app.ui;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class PlaceholderCallback implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus result) {
    }
}
