package app.ui;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import h1.g1_2;
import h1.h0_2;

import java.util.List;

import net.raltatia.anti_autosleep.R;

/**
 * Shows one row per string entry. Each entry holds a permission name and its description.
 */
public final class PermissionAdapter extends h0_2 {
    public final String[] descriptions;
    public final LayoutInflater inflater;

    public PermissionAdapter(androidx.fragment.app.v_2 activity, String[] descriptions) {
        this.inflater = LayoutInflater.from(activity);
        this.descriptions = descriptions;
    }

    @Override
    public final int a() {
        // The row count always equals the number of entries.
        return this.descriptions.length;
    }

    @Override
    public final void d(g1_2 holder, int i) {
        PermissionViewHolder permissionViewHolder = (PermissionViewHolder) holder;
        // Each entry holds the permission name and its description separated by '#'
        List parts = u5.g_2.a0(this.descriptions[i], new String[]{"#"});
        // Only parts 0 and 1 are shown, so every entry needs text on both sides of the separator.
        permissionViewHolder.nameView.setText((CharSequence) parts.get(0));
        permissionViewHolder.descriptionView.setText((CharSequence) parts.get(1));
    }

    @Override
    public final g1_2 e(RecyclerView recyclerView, int i) {
        f5.h_2.l(recyclerView, "parent");
        // attachToRoot is false because RecyclerView attaches rows itself. The parent is passed
        // only to supply layout params.
        View row = this.inflater.inflate(R.layout.row_permission, recyclerView, false);
        f5.h_2.k(row, "inflate(...)");
        return new PermissionViewHolder(row);
    }
}
