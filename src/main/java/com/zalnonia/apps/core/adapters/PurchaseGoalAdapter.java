/*
 * Lists the session's goal packs for purchase, one row per pack with its goal code and price, and
 * keeps at most one unpaid pack selected. Packs marked open show as paid with the selected icon. A
 * tap saves the goal code under "goal_to_purchase" and toggles selection based on the row's
 * current icon. It tells the listener the pack amount or an empty string, then rebinds every row.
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

import com.zalnonia.apps.core.entity.Pack;

import java.util.List;


import app.prefs.PreferenceStore;
import app.prefs.SessionManager;

public class PurchaseGoalAdapter
    extends RecyclerView.Adapter<PurchaseGoalAdapter.ViewHolder> {

  private Context context;
  private List<Pack> packs;
  /**
   * Called on every tap without a null check, so it must be non-null.
   */
  private GoalListener listener;

  /**
   * Index of the selected unpaid pack, or -1 for none.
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
     * Receives whatever onGoalSelected gets, which this adapter fills with a pack amount or an
     * empty string.
     */
    void onSelectedGoalChanged(String amount);

    @Override default void onGoalSelected(String goal) {
      onSelectedGoalChanged(goal);
    }
  }

  public PurchaseGoalAdapter(Context context, GoalListener listener) {
    this.context = context;
    this.listener = listener;
    // The list from SessionManager is held as is; its size and order at bind time decide the rows.
    packs = SessionManager.getInstance()
        .getPacks();
  }

  @Override public int getItemCount() {
    return packs.size();
  }

  @Override public void onBindViewHolder(ViewHolder viewHolder, final int position) {
    viewHolder.textGoalName.setText(packs.get(position)
        .getGoalCode());

    // For an amount of 500 the label reads the currency string, a space, then 500/-.
    viewHolder.textGoalPrice.setText(
        context.getString(R.string.currency) + " " + packs.get(position)
            .getAmount() + "/-");

    // Open packs show the selected icon and a paid label instead of the price, whatever
    // selectedPosition holds.
    if (packs.get(position).isOpen) {

      viewHolder.imageGoalSelected
          .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.goalSelected));
      viewHolder.imageGoalSelected.setClickable(false);
      viewHolder.textGoalPrice.setVisibility(View.GONE);
      viewHolder.textGoalPaid.setVisibility(View.VISIBLE);

    } else {

      viewHolder.textGoalPrice.setVisibility(View.VISIBLE);
      viewHolder.textGoalPaid.setVisibility(View.GONE);

      if (position == selectedPosition) {

        viewHolder.imageGoalSelected
            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.goalSelected));
        viewHolder.imageGoalSelected.setClickable(true);

      } else {

        viewHolder.imageGoalSelected
            .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.goalUnselected));
        viewHolder.imageGoalSelected.setClickable(true);
      }
    }
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View itemView = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.itemPurchaseGoal, viewGroup, false);
    return new ViewHolder(itemView);
  }

  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.textGoalName) TextView textGoalName;
    @BindView(R.id.textGoalPrice) TextView textGoalPrice;
    @BindView(R.id.textGoalPaid) TextView textGoalPaid;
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

        // Saved before the toggle, so it is written even when the tap clears the selection.
        PreferenceStore.getInstance(context)
            .putString("goal_to_purchase", packs.get(position)
                .getGoalCode());

        // Clicking an already selected goal clears the selection
        if (imageGoalSelected.getDrawable()
            .getConstantState()
            .equals(ContextCompat.getDrawable(context, R.drawable.goalSelected)
                .getConstantState())) {

          // Open packs also show the selected icon, so tapping an open row lands here, clears any
          // selection and reports an empty string.
          imageGoalSelected
              .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.goalUnselected));
          selectedPosition = -1;
          listener.onGoalSelected("");

        } else {

          imageGoalSelected
              .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.goalSelected));
          selectedPosition = position;
          // The listener gets the pack amount, not its goal code; selecting row 2 sets
          // selectedPosition to 2 and reports packs.get(2).getAmount().
          listener.onGoalSelected(packs.get(position)
              .getAmount());
        }
        // Rebinding every row is what resets the previously selected row to the unselected icon.
        notifyDataSetChanged();
      }
    }
  }
}
