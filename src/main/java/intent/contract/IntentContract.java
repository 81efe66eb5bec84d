package intent.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

public final class IntentContract extends ActivityResultContract<Intent, ActivityResult> {
    protected IntentContract() {
    }

    @Override
    public final Intent createIntent(Context context, Intent obj) {
        // The input must already be an Intent, and it is returned as is without being copied.
        Intent intent = (Intent) obj;
        return intent;
    }

    @Override
    public final ActivityResult parseResult(int resultCode, Intent intent) {
        // The result code and the returned intent are passed through unchanged.
        return new ActivityResult(resultCode, intent);
    }
}
