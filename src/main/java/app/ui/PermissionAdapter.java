/*
 * Backs the permissions dialog's list with one row per description string. Each row is inflated
 * from row_permission into a PermissionViewHolder and filled with the two halves of its string.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import net.raltatia.anti_autosleep.R;

public final class PermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final String[] descriptions;
    public final LayoutInflater inflater;

    public PermissionAdapter(FragmentActivity activity, String[] descriptions) {
        this.inflater = LayoutInflater.from(activity);
        this.descriptions = descriptions;
    }

    @Override
    public final int getItemCount() {
        return this.descriptions.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        PermissionViewHolder permissionViewHolder = (PermissionViewHolder) holder;
        // Each entry holds the permission name and its description separated by '#'
        List parts = StringsKt.split(this.descriptions[i], new String[]{"#"}, false, 0);
        permissionViewHolder.nameView.setText((CharSequence) parts.get(0));
        permissionViewHolder.descriptionView.setText((CharSequence) parts.get(1));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        // Passing false for attachToRoot leaves attaching to RecyclerView while still applying the
        // parent's layout params.
        View row = this.inflater.inflate(R.layout.row_permission, recyclerView, false);
        return new PermissionViewHolder(row);
    }
}
