/*
 * Shows the app's languages as selectable rows, each with an icon, and marks the one saved under
 * "language" in PreferenceStore. Names and icons come from two parallel resource arrays read once
 * in the constructor. A tap saves the language only if the session has no practice packs, or at
 * least one of their goals has packs in that language. Otherwise a toast reports it unavailable.
 * After saving, every row is rebound and the optional listener is told.
 */
package com.zalnonia.apps.core.adapters;

import app.testdata.DataManager;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.entity.Pack;

import app.api.AppUtils;

import java.util.List;

import com.abhyas.nta.com.R;

import app.prefs.PreferenceStore;
import app.prefs.SessionManager;

import com.zalnonia.apps.core.enums.LocaleEnum;

public class LocaleAdapter extends RecyclerView.Adapter<LocaleAdapter.ViewHolder> {

  private Context context;
  private String[] languages;

  private LanguageListener listener;

  private TypedArray languageIcons;

  private int[] languageIconIds;

  private DataManager packManager;

  public interface LanguageListener {
    void onLanguageSelected(String language);
  }

  public LocaleAdapter(Context context, LanguageListener languageListener, DataManager packManager) {

    this.context = context;

    languages = context.getResources()
        .getStringArray(R.array.languages);

    languageIcons = context.getResources()
        .obtainTypedArray(R.array.languageIcons);
    // Icon ids are copied into a plain int array so the TypedArray can be recycled at once; an
    // entry with no resource becomes -1. Rows index this array with the same position as
    // languages, so it must be at least as long.
    languageIconIds = new int[languageIcons.length()];
    for (int i = 0; i < languageIconIds.length; i++) {
      languageIconIds[i] = languageIcons.getResourceId(i, -1);
    }
    languageIcons.recycle();

    listener = languageListener;

    this.packManager = packManager;
  }

  @Override public int getItemCount() {
    return languages.length;
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {

    holder.textLanguage.setText(languages[position]);

    holder.imageLangugae.setImageResource(languageIconIds[position]);

    // With no saved choice, the default is AppUtils.getDefaultOption mapped through
    // LocaleEnum.valueOf, which throws IllegalArgumentException if it names no constant.
    String language = PreferenceStore.getInstance(context)
        .getString("language", LocaleEnum.valueOf(AppUtils.getDefaultOption(context))
            .toString());

    // The saved value is turned back into a LocaleEnum and compared, ignoring case, with the row's
    // display name; only a matching row shows the mark.
    if (languages[position].equalsIgnoreCase(LocaleEnum.fromValue(language)
        .toString())) {
      holder.imageLanguageSelected.setVisibility(View.VISIBLE);
    } else {
      holder.imageLanguageSelected.setVisibility(View.GONE);
    }
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.itemLocale, parent, false);
    return new ViewHolder(view);
  }

  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.textLanguage) TextView textLanguage;
    @BindView(R.id.imageLanguage) ImageView imageLangugae;
    @BindView(R.id.imageLanguageSelected) ImageView imageLanguageSelected;

    @BindView(R.id.layoutMain) RelativeLayout layoutMain;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      layoutMain.setOnClickListener(this);
    }

    @Override public void onClick(View view) {
      int position = getAdapterPosition();
      if (position != RecyclerView.NO_POSITION) {

        List<Pack> practicePacks = SessionManager.getInstance()
            .getPracticePacks();

        // The display name must equal a LocaleEnum constant name or valueOf throws; its toString
        // form is what gets saved and passed on.
        String language = LocaleEnum.valueOf(languages[position])
            .toString();

        // With no practice packs there is nothing to check, so any language is accepted.
        if (practicePacks.size() > 0) {

          Boolean packAvailableInSelectedLanguage = Boolean.FALSE;

          // Stops at the first pack whose goal has any pack in the chosen language. For example,
          // packs for goals A and B, where only B exists in that language, still allow the switch.
          for (Pack pack : practicePacks) {

            if (packManager.getPackRepository()
                .getPacksByGoalAndLanguage(pack.getGoalCode(), language).size() > 0) {
              packAvailableInSelectedLanguage = Boolean.TRUE;
              break;
            }

          }

          if (packAvailableInSelectedLanguage) {
            PreferenceStore.getInstance(context)
                .putString("language", language);
            // Rebinding all rows moves the mark, since each row reads the preference again.
            notifyDataSetChanged();
            if (listener != null) {
              listener.onLanguageSelected(language);
            }
          } else {
            Toast.makeText(context, context.getString(R.string.languageNotAvailable), Toast.LENGTH_SHORT)
                .show();
          }

        } else {
          PreferenceStore.getInstance(context)
              .putString("language", language);
          notifyDataSetChanged();
          if (listener != null) {
            listener.onLanguageSelected(language);
          }
        }
      }
    }
  }
}
