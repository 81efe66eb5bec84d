/*
 * An activity result contract that launches the caller's Intent as given and hands back the result
 * code and returned data wrapped in an ActivityResult.
 */
package intent.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

public final class IntentContract extends ActivityResultContract<Intent, ActivityResult> {
    protected IntentContract() {
    }

    @Override
    public final Intent createIntent(Context context, Intent input) {
        // The input is returned as is, without being copied.
        return input;
    }

    @Override
    public final ActivityResult parseResult(int resultCode, Intent intent) {
        // intent may be null when the launched activity returned no data, and it is stored as
        // given.
        return new ActivityResult(resultCode, intent);
    }
}
