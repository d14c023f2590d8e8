/*
 * Binds a ProfileActivityNTA to its views and string resources. The constructor looks up twenty
 * views under the given source view and assigns them to the target's package-visible fields, then
 * resolves six strings through the source's Resources. unbind only drops this object's reference
 * to the target; the fields already set on the activity keep their values.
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

public class ProfileActivityNTA_ViewBinding implements Unbinder {
    private ProfileActivityNTA target;

    /**
     * Each lookup throws IllegalStateException naming the field when the id is missing from source
     * or the view has another type. The layout must therefore contain all twenty ids, including
     * the gender, enrolled, institute and city rows.
     */
    public ProfileActivityNTA_ViewBinding(ProfileActivityNTA target, View source) {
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
        target.labelGender = Utils.findRequiredViewAsType(source, R.id.label_gender, "field 'labelGender'", TextView.class);
        target.editGender = Utils.findRequiredViewAsType(source, R.id.edit_gender, "field 'editGender'", TextView.class);
        target.labelEnrolled = Utils.findRequiredViewAsType(source, R.id.label_enrolled, "field 'labelEnrolled'", TextView.class);
        target.editEnrolled = Utils.findRequiredViewAsType(source, R.id.edit_enrolled, "field 'editEnrolled'", TextView.class);
        target.labelInstituteName = Utils.findRequiredViewAsType(source, R.id.label_institute_name, "field 'labelInstituteName'", TextView.class);
        target.editInstituteName = Utils.findRequiredViewAsType(source, R.id.edit_institute_name, "field 'editInstituteName'", TextView.class);
        target.labelCity = Utils.findRequiredViewAsType(source, R.id.label_city, "field 'labelCity'", TextView.class);
        target.editCity = Utils.findRequiredViewAsType(source, R.id.edit_city, "field 'editCity'", TextView.class);
        // Strings come from the source view's context, so they follow that context's
        // configuration, such as its locale, at the moment of binding.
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
