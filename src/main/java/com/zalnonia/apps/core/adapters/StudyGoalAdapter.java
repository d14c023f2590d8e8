/*
 * Lists study goals as rows with a capitalised name and a selection icon, keeping at most one
 * selected by index. The list starts empty and is replaced through setGoals. A tap saves the
 * goal's name under "goal_to_purchase" and toggles selection from the icon the row shows. It
 * reports the name or an empty string to the listener, then rebinds every row so only
 * selectedPosition keeps the selected icon.
 */
package com.zalnonia.apps.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.abhyas.nta.com.R;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;


import goals.GoalPack;

import app.prefs.PreferenceStore;

public class StudyGoalAdapter extends RecyclerView.Adapter<StudyGoalAdapter.ViewHolder> {

  private Context context;
  private List<GoalPack> goals;
  private GoalListener listener;

  /**
   * -1 means no goal is selected.
   */
  private int selectedPosition = -1;

  public interface GoalListener {
    void onGoalSelected(String goal);
  }

  /**
   * GoalListener under the name and method the older screens implement.
   */
  public interface SelectedGoalChangeListener extends GoalListener {
    /**
     * Receives the goal name on selection, or an empty string when the selection is cleared.
     */
    void onSelectedGoalIdChanged(String goalId);

    @Override default void onGoalSelected(String goal) {
      onSelectedGoalIdChanged(goal);
    }
  }

  public StudyGoalAdapter(Context context, GoalListener listener) {
    this.context = context;
    this.listener = listener;
    // Starts empty so getItemCount returns 0 until setGoals is called.
    goals = new ArrayList<>();
  }

  @Override public int getItemCount() {
    return goals.size();
  }

  @Override public void onBindViewHolder(ViewHolder viewHolder, final int position) {
    // Upper-cases only the first character, so "physics" becomes "Physics"; each name needs at
    // least one character or substring(0, 1) throws.
    String goal =
        goals.get(position).name.substring(0, 1).toUpperCase() + goals.get(position).name.substring(1);
    viewHolder.textGoalName.setText(goal);

    if (position == selectedPosition) {
      viewHolder.imageGoalSelected.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.goalSelected));
      viewHolder.imageGoalSelected.setClickable(true);
    } else {
      viewHolder.imageGoalSelected.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.goalUnselected));
      viewHolder.imageGoalSelected.setClickable(true);
    }
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View itemView = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.itemStudyGoal, viewGroup, false);
    return new ViewHolder(itemView);
  }

  public void setGoals(List<GoalPack> goals) {
    // The given list is kept by reference and every row is rebound.
    this.goals = goals;
    notifyDataSetChanged();
  }

  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.textGoalName) TextView textGoalName;
    @BindView(R.id.imageGoalSelected) ImageView imageGoalSelected;
    @BindView(R.id.layoutGoal) RelativeLayout layoutGoal;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      layoutGoal.setOnClickListener(this);
      imageGoalSelected.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
      int position = getAdapterPosition();
      if (position != RecyclerView.NO_POSITION) {

        // Written before the toggle, so a tap that clears the selection still stores this name.
        PreferenceStore.getInstance(context)
            .putString("goal_to_purchase", goals.get(position).name);

        // Clicking an already selected goal clears the selection
        if (imageGoalSelected.getDrawable()
            .getConstantState()
            .equals(ContextCompat.getDrawable(context, R.drawable.goalSelected)
                .getConstantState())) {

          imageGoalSelected.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.goalUnselected));
          selectedPosition = -1;
          listener.onGoalSelected("");
        } else {

          imageGoalSelected.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.goalSelected));
          selectedPosition = position;
          // Here the listener gets the goal name itself.
          listener.onGoalSelected(goals.get(position).name);
        }
        // Rebinding all rows resets the previously selected row's icon to unselected.
        notifyDataSetChanged();
      }
    }
  }
}
