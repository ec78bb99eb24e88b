/*
 * Turns a list of PermissionItem into rows, each a title and one button. The button's label and
 * enabled state come from comparing the item's granted flag with the adapter's mode, and a tap
 * runs the item's own action. The list is kept as passed, so the caller must notify the adapter
 * after changing items or their flags.
 */
package app.animation.state;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelia.micontrolcenter.R;

import java.util.ArrayList;

/**
 * Binds the permission rows. In grant mode a granted row is done; otherwise (the "disable" mode)
 * a row is done once its service is off.
 */
public final class PermissionsAdapter extends RecyclerView.Adapter<PermissionsAdapter.Holder> {

    public final ArrayList<PermissionItem> items;
    public final boolean grantMode;

    public PermissionsAdapter(ArrayList<PermissionItem> items, boolean grantMode) {
        this.items = items;
        this.grantMode = grantMode;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.permission_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PermissionItem item = items.get(position);
        // Example: in grant mode with granted false, the row is not done and shows an enabled
        // "grant" button. In disable mode with granted true, it shows an enabled "disable" button.
        // In disable mode with granted false, it is done, and the button is disabled.
        boolean done = item.granted == grantMode;
        holder.title.setText(item.title);
        holder.button.setText(done ? R.string.permission_done : grantMode ? R.string.permission_grant : R.string.permission_disable);
        holder.button.setEnabled(!done);
        // The listener is set on every bind, even for done rows, so a recycled holder never keeps
        // the previous item's action.
        holder.button.setOnClickListener(item.action);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final Button button;

        public Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.permission_title);
            button = itemView.findViewById(R.id.permission_button);
        }
    }
}
