/*
 * Closes itself as soon as it is created and shows nothing; the class also holds a static
 * ActivityMainCompanion built when the class is first loaded.
 */
package net.raltatia.anti_autosleep.ui;

import android.app.Activity;
import android.os.Bundle;

import companions.ActivityMainCompanion;

public final class ActivityDummy extends Activity {
    public static final ActivityMainCompanion overlayController = new ActivityMainCompanion(14, 0);
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.finish();
    }
}
