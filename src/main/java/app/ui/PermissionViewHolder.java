package app.ui;

import android.view.View;
import android.widget.TextView;

import h1.g1_2;

import net.raltatia.anti_autosleep.R;

/**
 * Both text views are looked up once per holder, so binding needs no lookups. The row layout must
 * contain both ids.
 */
public final class PermissionViewHolder extends g1_2 {
    public final TextView descriptionView;
    public final TextView nameView;

    public PermissionViewHolder(View view) {
        super(view);
        View name = view.findViewById(R.id.tv_permission_name);
        f5.h_2.k(name, "findViewById(...)");
        this.nameView = (TextView) name;
        View description = view.findViewById(R.id.tv_permission_description);
        f5.h_2.k(description, "findViewById(...)");
        this.descriptionView = (TextView) description;
    }
}
