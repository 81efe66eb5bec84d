/*
 * Holds one permission row and looks up its name and description TextViews once, so
 * PermissionAdapter can set their text on each bind without searching the view again.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.raltatia.anti_autosleep.R;

public final class PermissionViewHolder extends RecyclerView.ViewHolder {
    public final TextView descriptionView;
    public final TextView nameView;

    public PermissionViewHolder(View view) {
        super(view);
        View name = view.findViewById(R.id.tv_permission_name);
        this.nameView = (TextView) name;
        View description = view.findViewById(R.id.tv_permission_description);
        this.descriptionView = (TextView) description;
    }
}
