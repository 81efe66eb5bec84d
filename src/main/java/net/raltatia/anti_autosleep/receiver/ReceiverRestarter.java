/*
 * On any broadcast, launches RestartAction with the receiving context through
 * Coroutines.launchAsync; the intent's contents are never read.
 */
package net.raltatia.anti_autosleep.receiver;

import actions.RestartAction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import coroutines.Coroutines;

public final class ReceiverRestarter extends BroadcastReceiver {

    public static final int requestCode = 0;

    @Override
    public final void onReceive(Context context, final Intent intent) {
        Coroutines.launchAsync(this, new RestartAction(context, null));
    }
}
