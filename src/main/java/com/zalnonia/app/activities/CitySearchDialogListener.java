/*
 * Click handler that opens a dialog for searching and choosing a city for HomeActivity's profile
 * form. It stores the new dialog in homeActivity.profileDialog, fills a filterable list from the
 * given cities, and filters that list as the user types. A tap writes the chosen city to the
 * activity's field and to the shared cityHolder, refreshes the continue button, and closes the
 * dialog.
 */
package com.zalnonia.app.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.abhyas.nta.com.R;
import com.zalnonia.apps.core.context.LibApp;

import java.util.ArrayList;

class CitySearchDialogListener implements View.OnClickListener {
    /**
     * Element 0 of each holder array carries the current form value. The arrays are shared by
     * reference with the caller, so a city chosen here is visible there without a return value.
     */
    final String[] instituteHolder;
    final String[] enrolledHolder;
    final String[] cityHolder;
    final String[] genderHolder;
    final Button continueButton;
    /**
     * A raw ArrayList that goes straight into an ArrayAdapter<String> as the list to show and
     * filter.
     */
    final ArrayList cities;
    final HomeActivity homeActivity;

    CitySearchDialogListener(HomeActivity homeActivity, ArrayList cities, String[] cityHolder, Button continueButton, String[] genderHolder, String[] enrolledHolder, String[] instituteHolder) {
        this.homeActivity = homeActivity;
        this.cities = cities;
        this.cityHolder = cityHolder;
        this.continueButton = continueButton;
        this.genderHolder = genderHolder;
        this.enrolledHolder = enrolledHolder;
        this.instituteHolder = instituteHolder;
    }

    @Override
    public void onClick(View v) {
        // Each click builds a new dialog and replaces the one stored in
        // homeActivity.profileDialog, which the dismiss calls below use.
        homeActivity.profileDialog = new Dialog(homeActivity);
        homeActivity.profileDialog.setContentView(R.layout.searchable_city_dialog);
        homeActivity.profileDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        homeActivity.profileDialog.show();
        EditText searchField = homeActivity.profileDialog.findViewById(R.id.search_city);
        ListView cityListView = homeActivity.profileDialog.findViewById(R.id.city_list);
        ImageView closeButton = homeActivity.profileDialog.findViewById(R.id.btn_close);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(homeActivity, android.R.layout.simple_list_item_1, this.cities);
        // The adapter is attached only when the list has items. Otherwise a toast is shown and the
        // list view stays empty.
        if (cities != null && cities.size() > 0) {
            cityListView.setAdapter(adapter);
        } else {
            Toast.makeText(homeActivity, "Problem loading cities list!", Toast.LENGTH_SHORT).show();
        }
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ArrayAdapter's built-in filter runs asynchronously and narrows the items the
                // adapter shows.
                adapter.getFilter().filter(s);
            }
            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter, not from cities, because after filtering the
                // position refers to the filtered list.
                homeActivity.citySpinner.setText(adapter.getItem(position));
                cityHolder[0] = adapter.getItem(position);
                // The chosen city name is also stored in selectedCity unchanged.
                homeActivity.selectedCity = adapter.getItem(position);
                // The button state is recomputed from all four current values, with the new city
                // in place.
                homeActivity.updateContinueButton(continueButton, cityHolder[0], genderHolder[0], enrolledHolder[0], instituteHolder[0]);
                // Dismissal is skipped when the app context or the stored dialog is null.
                if (LibApp.getAppContext() != null && homeActivity.profileDialog != null)
                    homeActivity.profileDialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LibApp.getAppContext() != null && homeActivity.profileDialog != null)
                    homeActivity.profileDialog.dismiss();
            }
        });
    }
}
