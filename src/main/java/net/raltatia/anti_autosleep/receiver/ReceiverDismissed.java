/*
 * Receives a broadcast and hands its intent to DismissedReceiverAction through
 * Coroutines.launchAsync, so the work does not run inside onReceive itself.
 */
package net.raltatia.anti_autosleep.receiver;

import actions.DismissedReceiverAction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import coroutines.Coroutines;

import kotlin.jvm.internal.Intrinsics;

public final class ReceiverDismissed extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, final Intent intent) {
        // A null context or intent throws before anything is launched.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");

        Coroutines.launchAsync(this, new DismissedReceiverAction(intent, null));
    }
}
