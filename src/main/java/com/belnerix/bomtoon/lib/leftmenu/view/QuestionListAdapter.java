/*
 * Shows the questions followed by one extra row, so the item count is always the list size plus
 * one, and an empty list still shows the register row. The register listener can be set after the
 * adapter is made; setting it redraws the rows so that the button picks it up.
 */
package com.belnerix.bomtoon.lib.leftmenu.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnerix.bomtoon.lib.IdRes;
import com.belnerix.bomtoon.lib.LayoutRes;

import java.util.List;

/**
 * The 1:1 inquiry list: one row a question, and a last row with the button that writes a new one.
 */
public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.QuestionViewHolder> {

    private final Activity activity;
    private final List<String> questions;
    private View.OnClickListener registerClickListener;

    public QuestionListAdapter(Activity activity, List<String> questions) {
        this.activity = activity;
        this.questions = questions;
    }

    public void setOnRegisterClickListener(View.OnClickListener listener) {
        this.registerClickListener = listener;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuestionViewHolder(LayoutInflater.from(activity).inflate(LayoutRes.item_left_menu_question, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
        // With 2 questions, positions 0 and 1 are questions and position 2 is the register row,
        // whose text is blanked because the row may be a recycled question row.
        boolean registerRow = position == questions.size();
        holder.text.setText(registerRow ? "" : questions.get(position));
        holder.registerButton.setVisibility(registerRow ? View.VISIBLE : View.GONE);
        // Each row gets the listener, but the button is visible only on the last row.
        holder.registerButton.setOnClickListener(registerClickListener);
    }

    @Override
    public int getItemCount() {
        return questions.size() + 1;
    }

    static class QuestionViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView registerButton;

        QuestionViewHolder(View view) {
            super(view);
            text = view.findViewById(IdRes.question_text);
            registerButton = view.findViewById(IdRes.question_register_button);
        }
    }
}
