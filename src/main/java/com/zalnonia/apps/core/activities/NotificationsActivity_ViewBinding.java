/*
 * Assigns NotificationsActivity's three bound view fields by looking up their ids under a source
 * view, and clears them on unbind. Utils.findRequiredViewAsType throws if a view with the id is
 * missing or has the wrong class, so the layout must provide the RecyclerView, the text view and
 * the close image.
 */
package com.zalnonia.apps.core.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;
import butterknife.Unbinder;
import com.abhyas.nta.com.R;

public class NotificationsActivity_ViewBinding implements Unbinder {

    private NotificationsActivity target;

    public NotificationsActivity_ViewBinding(NotificationsActivity target, View source) {
        this.target = target;

        target.rvNotifications = Utils.findRequiredViewAsType(source, R.id.rvNotifications, "field 'rvNotifications'", RecyclerView.class);
        target.textNoNotifications = Utils.findRequiredViewAsType(source, R.id.textNoNotifications, "field 'textNoNotifications'", TextView.class);
        target.imageClose = Utils.findRequiredViewAsType(source, R.id.imageClose, "field 'imageClose'", ImageView.class);
    }

    @Override
    public void unbind() {
        NotificationsActivity target = this.target;
        // Unbind can run once. It nulls target first, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rvNotifications = null;
        target.textNoNotifications = null;
        target.imageClose = null;
    }
}
