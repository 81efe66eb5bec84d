/*
 * Serves two roles chosen by the intent action, and finishes in both. With ACTION_MAIN, which is
 * the action the shortcuts built here carry, it toggles the manual overlay and shows a toast. With
 * any other action it builds a shortcut that relaunches this activity. For ACTION_CREATE_SHORTCUT
 * it returns that shortcut as a legacy result intent, with name and icon extras. Otherwise it asks
 * ShortcutManager to pin it. The icon is converted for the legacy path by re-resolving its
 * resource id and then encoding it according to its type.
 */
package net.raltatia.anti_autosleep.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.graphics.drawable.IconCompat;

import companions.ActivityMainCompanion;

import kotlin.jvm.internal.Intrinsics;

import net.raltatia.anti_autosleep.R;
import net.raltatia.anti_autosleep.service.ServiceAppMonitor;
import net.raltatia.anti_autosleep.service.ServiceManualOverlay;

import shortcut.ShortcutBuilder;

public final class ActivityShortcutManualOverlay extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A tap on a shortcut created below arrives here, because launchIntent sets ACTION_MAIN.
        if (Intrinsics.areEqual("android.intent.action.MAIN", this.getIntent().getAction())) {
            Toast toast;
            // When the monitor service instance exists, the overlay is started whatever its
            // current state and a long toast is shown; only without the monitor does each tap flip
            // the overlay on or off.
            if (ServiceAppMonitor.instance == null) {
                ServiceManualOverlay instance = ServiceManualOverlay.instance;
                if (instance == null) {
                    ActivityMainCompanion.startManualOverlay(this);
                    toast = Toast.makeText(this, R.string.msg_manual_overlay_start, Toast.LENGTH_SHORT);
                } else {
                    instance.stopOverlay(true);
                    toast = Toast.makeText(this, R.string.msg_manual_overlay_stop, Toast.LENGTH_SHORT);
                }
            } else {
                ActivityMainCompanion.startManualOverlay(this);
                toast = Toast.makeText(this, R.string.msg_manual_overlay, Toast.LENGTH_LONG);
            }
            toast.show();
        } else {
            Intent callIntent = this.getIntent();
            
            String action = (String)callIntent.getAction();
    
            // The shortcut points back at this activity in a fresh task, so a tap re-enters the
            // ACTION_MAIN branch above.
            Intent launchIntent = new Intent(this, ActivityShortcutManualOverlay.class);
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    
            String label = this.getString(R.string.str_manual_overlay);
            // The current time makes each id distinct, so repeated requests do not reuse one
            // shortcut id, e.g. label "Overlay" gives "Overlay_12345".
            final String shortcutId = label + "_" + String.valueOf(System.currentTimeMillis());
            String shortLabel = label;
            String longLabel = label;
            // The icon is built from a resource of this package, so the resource-id re-resolution
            // below applies to it.
            IconCompat icon = IconCompat
                    .createWithResource(this.getResources(), this.getPackageName(), R.mipmap.ic_launcher_manual_overlay);
            
            final Intent[] intents = {launchIntent};
    
            ShortcutBuilder builder = new ShortcutBuilder();
            builder.context = this;
            builder.id = shortcutId;
        
            builder.intents = intents;
            builder.shortLabel = shortLabel;
            builder.longLabel = longLabel;

            builder.icon = icon;
    
            // These checks run before build, and nothing catches them, so an empty label or a
            // missing intent aborts onCreate before finish is reached.
            if (TextUtils.isEmpty(builder.shortLabel)) {
                throw new IllegalArgumentException("Shortcut must have a non-empty label");
            }
            if (builder.intents == null || builder.intents.length == 0) {
                throw new IllegalArgumentException("Shortcut must have an intent");
            }

            // ACTION_CREATE_SHORTCUT is the legacy request from a launcher's shortcut picker,
            // which expects the shortcut back as a result intent.
            if (Intrinsics.areEqual(Intent.ACTION_CREATE_SHORTCUT, action)) {
                Intent intent = getSystemService(ShortcutManager.class)
                        .createShortcutResultIntent(builder.build());
                // When ShortcutManager returns no result intent, a blank one is used so the legacy
                // extras can still be attached.
                if (intent == null){
                    //Build an intent
                    intent = new Intent();
                }
                // The last intent in the array is the one stored as the launch target; with a
                // single element it is launchIntent.
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intents[intents.length - 1])
                        .putExtra(Intent.EXTRA_SHORTCUT_NAME,
                                builder.shortLabel.toString());
                var t = icon;
                if (t != null) {
                    var context = builder.context;
                    // Resource ids can differ between builds, so the stored id is looked up again
                    // by its name.
                    if (icon.mType == IconCompat.TYPE_RESOURCE) {
                        // The resource key "package:type/name" of the icon's id.
                        String prevKey = context.getResources().getResourceName(icon.getResId());
                        if (prevKey != null) {
                            if (prevKey.contains(":")) {
                                // Splitting "app.pkg:mipmap/ic" gives resType "mipmap", resName
                                // "ic" and resPackage "app.pkg".
                                String resId = prevKey.split(":", -1)[1];
                                String resType = resId.split("/", -1)[0];
                                String resName = resId.split("/", -1)[1];
                                String resPackage = prevKey.split(":", -1)[0];

                                // Resources with this special name are only logged, and their
                                // stored id is left unchanged.
                                if ("0_resource_name_obfuscated".equals(resName)) {
                                    Log.i("IconCompat",
                                            "Found obfuscated resource, not trying to update resource id for it");
                                } else {
                                    String pkg = icon.getResPackage();

                                    Resources res = null;
                                    // The "android" package resolves to the system resources; any
                                    // other package is loaded through PackageManager, and a lookup
                                    // failure is only logged.
                                    if ("android".equals(pkg)) {
                                        res = Resources.getSystem();
                                    } else {
                                        final PackageManager pm = context.getPackageManager();
                                        try {
                                            ApplicationInfo ai =
                                                    pm.getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
                                            if (ai != null) {
                                                res = pm.getResourcesForApplication(ai);
                                            }
                                        } catch (PackageManager.NameNotFoundException e) {
                                            Log.e("IconCompat", String.format("Unable to find pkg=%s for icon", pkg), e);
                                        }
                                    }

                                    // getIdentifier returns 0 when the name is not found.
                                    int newId = res.getIdentifier(resName, resType, resPackage);
                                    // The icon's stored id is rewritten only when the lookup gives
                                    // a different value, and each change is logged.
                                    if (icon.mInt1 != newId) {
                                        Log.i("IconCompat", "Id has changed for " + pkg + " " + prevKey);
                                        icon.mInt1 = newId;
                                    }
                                }
                            }
                        }
                    }

                    // Each supported icon type becomes a legacy extra: a bitmap as is, an adaptive
                    // bitmap cropped to a shadowed circle, a resource as a ShortcutIconResource.
                    // Any other type throws.
                    switch (icon.mType) {
                        case Icon.TYPE_BITMAP:
                            Bitmap bitmap = icon.getBitmap();

                            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                            break;
                        case Icon.TYPE_ADAPTIVE_BITMAP:
                            Bitmap bitmap_maskable = icon.getBitmap();
                            // The output square is two thirds of the shorter side: 108x150 gives
                            // 72.
                            int size_maskable = (int)(Math.min(bitmap_maskable.getWidth(), bitmap_maskable.getHeight()) * 2 / 3f);

                            Bitmap result = Bitmap.createBitmap(size_maskable, size_maskable, Bitmap.Config.ARGB_8888);

                            Canvas canvas = new Canvas(result);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

                            // 影を描く
                            float radius = size_maskable / 2f;
                            // Shadow sizes scale with the output size: at 72, spread is 0.75,
                            // offset 1.5, radius 36 and the circle radius 33.
                            float spread = size_maskable * 5f / 480f;
                            float offset = size_maskable * 10f / 480f;
                            // A transparent fill means only the shadow layers show: one shifted
                            // downward, then a fainter one centred.
                            paint.setColor(Color.TRANSPARENT);
                            paint.setShadowLayer(spread, 0f, offset, 0x3d000000);
                            canvas.drawCircle(radius, radius, radius * 11f / 12f, paint);
                            paint.setShadowLayer(spread, 0f, 0f, 0x1e000000);
                            canvas.drawCircle(radius, radius, radius * 11f / 12f, paint);


                            // 円形にマスクしてアイコン画像を描く
                            paint.clearShadowLayer();
                            // An opaque paint colour lets the shader draw the bitmap at full
                            // opacity inside the circle.
                            paint.setColor(Color.BLACK);
                            BitmapShader shader = new BitmapShader(bitmap_maskable, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                            Matrix matrix = new Matrix();
                            // Shifting by minus half the surplus centres the source: a 108-wide
                            // bitmap cropped to 72 moves by -18.
                            float translate_w = (bitmap_maskable.getWidth() - size_maskable) / -2f;
                            float translate_h = (bitmap_maskable.getHeight() - size_maskable) / -2f;
                            matrix.setTranslate(translate_w, translate_h);
                            shader.setLocalMatrix(matrix);
                            paint.setShader(shader);
                            // The same radius of 11/12 leaves a margin around the circle where the
                            // shadow drawn above stays visible.
                            canvas.drawCircle(radius, radius, radius * 11f / 12f, paint);

                            // Detach the result bitmap from the canvas
                            canvas.setBitmap(null);

                            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, result);

                            break;
                        // The icon's package is needed to resolve the resource id; if that package
                        // cannot be found, this throws IllegalArgumentException.
                        case Icon.TYPE_RESOURCE:
                            try {
                                intent.putExtra(
                                        Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                        Intent.ShortcutIconResource.fromContext(
                                                context.createPackageContext(icon.getResPackage(), 0), icon.mInt1));
                            } catch (PackageManager.NameNotFoundException e) {
                                throw new IllegalArgumentException("Can't find package " + icon.getResPackage(), e);
                            }

                            break;
                        default:
                            throw new IllegalArgumentException("Icon type not supported for intent shortcuts");
                    }
                }
        
                // The caller receives the shortcut as this activity's result.
                setResult(Activity.RESULT_OK, intent);
            } else {
                // Outside the legacy request, the shortcut is pinned through ShortcutManager with
                // no callback for the outcome.
                getSystemService(ShortcutManager.class).requestPinShortcut(builder.build(), null);
            }
        }
        
        // Both branches close here; the activity never sets any content.
        this.finish();
    }
    
}
