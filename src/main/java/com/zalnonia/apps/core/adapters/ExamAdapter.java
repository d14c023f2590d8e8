/*
 * Shows exams as rows of clickable text, one row per entry in the list given to the constructor,
 * which is kept by reference. Tapping a row writes that exam's goal and name into PreferenceStore
 * under "goal" and "exam". It then sends a local "exam_changed" broadcast so other components can
 * react.
 */
package com.zalnonia.apps.core.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.abhyas.nta.com.R;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.models.Exams;

import java.util.List;


import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.prefs.PreferenceStore;

public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ViewHolder> {

  private Context context;
  private List<Exams> exams;

  public ExamAdapter(Context context, List<Exams> exams) {
    this.context = context;
    this.exams = exams;
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    holder.btnExam.setText(exams.get(position).getExamName());
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.itemExam, parent, false);
    return new ViewHolder(view);
  }

  @Override public int getItemCount() {
    return exams.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.btnExam) TextView btnExam;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      btnExam.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
      int position = getAdapterPosition();
      // NO_POSITION comes back while the row is detached or its position is pending after a data
      // change; the tap is ignored then rather than indexing exams with it.
      if (position != RecyclerView.NO_POSITION) {
        PreferenceStore.getInstance(context)
            .putString("goal", exams.get(position).getGoal());
        PreferenceStore.getInstance(context)
            .putString("exam", exams.get(position).getExamName());
        // The broadcast goes out after both preferences are written, so receivers can read the new
        // goal and exam.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("exam_changed"));
      }
    }
  }
}
