/*
 * Caller fills the public fields, then build passes them to a platform ShortcutInfo.Builder;
 * context serves both the builder and the IconCompat-to-Icon conversion, so context and icon must
 * both be set before build is called.
 */
package shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Collects the parts of a launcher shortcut and builds the platform ShortcutInfo from them.
 */
public final class ShortcutBuilder {
    public Context context;
    public String id;
    public Intent[] intents;
    public CharSequence shortLabel;
    public CharSequence longLabel;
    public IconCompat icon;

    public ShortcutInfo build() {
        return new ShortcutInfo.Builder(context, id)
                .setIntents(intents)
                .setShortLabel(shortLabel)
                .setLongLabel(longLabel)
                .setIcon(icon.toIcon(context))
                .build();
    }
}
