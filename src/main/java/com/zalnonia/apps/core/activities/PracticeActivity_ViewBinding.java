/*
 * Binds PracticeActivity's annotated view fields and string resources when ButterKnife.bind(this)
 * runs. The constructor looks up each required view inside the source view and assigns it to the
 * activity, then reads the three strings from the source context's resources. unbind clears only
 * the view fields and the target reference, so the strings keep their values and a second call
 * throws.
 */
package com.zalnonia.apps.core.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.abhyas.nta.com.R;

public class PracticeActivity_ViewBinding implements Unbinder {

    private PracticeActivity target;

    /**
     * findRequiredViewAsType throws, naming the field, when an id is missing or the view has
     * another type, so a layout without one of these six views fails at that lookup.
     */
    public PracticeActivity_ViewBinding(PracticeActivity target, View source) {

        this.target = target;

        target.containerPractice = Utils.findRequiredViewAsType(source, R.id.container_practice, "field 'containerPractice'", FrameLayout.class);
        target.containerSolution = Utils.findRequiredViewAsType(source, R.id.container_solution, "field 'containerSolution'", FrameLayout.class);
        target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.buttonFinish = Utils.findRequiredViewAsType(source, R.id.button_finish, "field 'buttonFinish'", Button.class);
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);

        Context context = source.getContext();
        Resources resources = context.getResources();

        target.notificationMessageTitlePractice = resources.getString(R.string.notification_message_title_practice);
        target.dialogMessagePractice = resources.getString(R.string.dialog_message_practice);
        target.dialogOk = resources.getString(R.string.dialog_ok);
    }

    @Override
    @CallSuper
    public void unbind() {

        PracticeActivity target = this.target;

        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The target is dropped before the fields are cleared, so any later unbind call fails the
        // check above.
        this.target = null;

        target.containerPractice = null;
        target.containerSolution = null;
        target.drawer = null;
        target.toolbar = null;
        target.buttonFinish = null;
        target.textTitle = null;
    }
}
