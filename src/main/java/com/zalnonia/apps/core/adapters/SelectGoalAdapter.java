/*
 * An ArrayAdapter of strings, created with resource id 0 and no items. Its inner ViewHolder
 * declares the two goal text fields that SelectGoalAdapter$ViewHolder_ViewBinding fills.
 */
package com.zalnonia.apps.core.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.zalnonia.apps.core.R;

public class SelectGoalAdapter extends ArrayAdapter<String> {

    protected SelectGoalAdapter(Context context) {
        super(context, 0);
    }

    public class ViewHolder {
        @BindView(R.id.text_goal_name) TextView textGoalName;
        @BindView(R.id.text_goal_price) TextView textGoalPrice;

    }
}
