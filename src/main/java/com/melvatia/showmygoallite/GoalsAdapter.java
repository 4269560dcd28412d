/*
 * Shows the goals as rows, one item_goal layout per goal, with the goal's name and progress joined
 * in a single text. Clicks on a row and on its add-progress button reach the listener as the row's
 * position. The caller must read that position against the same list it passed in here. The
 * archived flag hides the add button on every row it binds.
 */
package com.melvatia.showmygoallite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvatia.showmygoallite.datastructures.Goal;
import com.melvatia.showmygoallite.interfaces.OnAddProgressClickedListener;

import java.util.List;

public class GoalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnAddProgressClickedListener listener;
    private boolean archived;
    private List<Goal> goals;

    /**
     * The context is not kept, because rows are inflated from the parent's context instead.
     */
    public GoalsAdapter(Context context, OnAddProgressClickedListener listener, boolean archived, List<Goal> goals) {
        this.listener = listener;
        this.archived = archived;
        this.goals = goals;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goal, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.goal_name)).setText(goals.get(position).getName() + "  " + goals.get(position).getProgressText());
        View addButton = row.findViewById(R.id.add_progress);
        addButton.setVisibility(archived ? View.GONE : View.VISIBLE);
        // The lambdas capture the position at bind time, so the listener indexes its own list with
        // that number.
        addButton.setOnClickListener(v -> listener.addClicked(position));
        row.setOnClickListener(v -> listener.cardClicked(position));
    }

    @Override
    public int getItemCount() {
        return goals.size();
    }
}
