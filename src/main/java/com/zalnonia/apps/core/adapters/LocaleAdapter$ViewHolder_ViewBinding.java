/*
 * Binds one language row: finds the required language name, language icon, selected-mark icon and
 * clickable root layout in the row view and stores them in the holder. unbind clears all four.
 */
package com.zalnonia.apps.core.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.abhyas.nta.com.R;

import butterknife.internal.Utils;

public class LocaleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LocaleAdapter.ViewHolder target;

  public LocaleAdapter$ViewHolder_ViewBinding(LocaleAdapter.ViewHolder target, View source) {
    this.target = target;

    target.textLanguage = Utils.findRequiredViewAsType(source, R.id.textLanguage, "field 'textLanguage'", TextView.class);
    target.imageLangugae = Utils.findRequiredViewAsType(source, R.id.imageLanguage, "field 'imageLangugae'", ImageView.class);
    target.imageLanguageSelected = Utils.findRequiredViewAsType(source, R.id.imageLanguageSelected, "field 'imageLanguageSelected'", ImageView.class);
    target.layoutMain = Utils.findRequiredViewAsType(source, R.id.layoutMain, "field 'layoutMain'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LocaleAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textLanguage = null;
    target.imageLangugae = null;
    target.imageLanguageSelected = null;
    target.layoutMain = null;
  }
}
