/*
 * Binds a ProfileActivity to twelve views and six string resources found under a source view. It
 * uses the same ids as the NTA binding, minus the gender, enrolled, institute and city rows.
 * unbind forgets the target without clearing the fields it filled.
 */
package com.zalnonia.apps.core.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;
import com.abhyas.nta.com.R;

import butterknife.Unbinder;

public class ProfileActivity_ViewBinding implements Unbinder {
    private ProfileActivity target;

    /**
     * A missing or wrongly typed view makes findRequiredViewAsType throw IllegalStateException
     * naming the field, so the inflated layout must hold all twelve ids.
     */
    public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
        this.target = target;

        target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
        target.textGoal = Utils.findRequiredViewAsType(source, R.id.text_goal, "field 'textGoal'", TextView.class);
        target.textEmailId = Utils.findRequiredViewAsType(source, R.id.text_email_id, "field 'textEmailId'", TextView.class);
        target.textPhoneNumber = Utils.findRequiredViewAsType(source, R.id.text_phone_number, "field 'textPhoneNumber'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.buttonLogout = Utils.findRequiredViewAsType(source, R.id.button_logout, "field 'buttonLogout'", Button.class);
        target.layoutPoweredBy = Utils.findRequiredViewAsType(source, R.id.layout_powered_by, "field 'layoutPoweredBy'", LinearLayout.class);
        target.textHelpAndSupport = Utils.findRequiredViewAsType(source, R.id.text_help_n_support, "field 'textHelpAndSupport'", TextView.class);
        target.textPoweredByEnglish = Utils.findRequiredViewAsType(source, R.id.text_powered_by_english, "field 'textPoweredByEnglish'", TextView.class);
        target.textPoweredByHindi = Utils.findRequiredViewAsType(source, R.id.text_powered_by_hindi, "field 'textPoweredByHindi'", TextView.class);
        target.toolbarTextSubTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_text_subtitle, "field 'toolbarTextSubTitle'", TextView.class);
        target.toolbarTextTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_text_title, "field 'toolbarTextTitle'", TextView.class);
        // The six strings are read once here from the source's Resources and copied into the
        // target's fields; later configuration changes do not update them.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.logoutWarningTitle = res.getString(R.string.logout_warning_title);
        target.logoutWarningMessage = res.getString(R.string.logout_warning_message);
        target.noGoalsAvailable = res.getString(R.string.no_goals_available);
        target.profileActivityDialog = res.getString(R.string.are_you_sure_want_to_logout);
        target.yes = res.getString(R.string.yes);
        target.no = res.getString(R.string.no);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
