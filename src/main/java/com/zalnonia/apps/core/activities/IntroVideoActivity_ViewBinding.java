/*
 * Assigns IntroVideoActivity's four view fields by looking up their ids under a source view, and
 * clears them again on unbind. Utils.findRequiredViewAsType throws when a view with the id is
 * missing or is not of the expected class, so the layout must contain all four views.
 */
package com.zalnonia.apps.core.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.internal.Utils;
import butterknife.Unbinder;
import com.abhyas.nta.com.R;

public class IntroVideoActivity_ViewBinding implements Unbinder {

    private IntroVideoActivity target;

    public IntroVideoActivity_ViewBinding(IntroVideoActivity target, View source) {
        this.target = target;

        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", Button.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
        target.progressBar = Utils
                .findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.textTitle = Utils
                .findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        IntroVideoActivity target = this.target;
        // Unbind works once. It nulls target, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.close = null;
        target.videoView = null;
        target.progressBar = null;
        target.textTitle = null;
    }
}
