package intent.contract;

import android.content.Intent;

import androidx.activity.o_2;
import androidx.activity.result.d_2;

public final class IntentContract extends d_2 {
    protected IntentContract() {
        super((int) 0);
    }

    @Override
    public final Intent j(o_2 context, Object obj) {
        // The input must already be an Intent, and it is returned as is without being copied.
        Intent intent = (Intent) obj;
        return intent;
    }

    @Override
    public final Object y(Intent intent, int resultCode) {
        // The result code and the returned intent are passed through unchanged.
        return new androidx.activity.result.b_2(intent, resultCode);
    }
}
