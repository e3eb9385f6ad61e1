/*
 * Handles Ok in the removal dialog: unmarks the question as loved in the adapter's QuizDao,
 * removes it from the adapter's list, tells the RecyclerView which rows changed, and shows a
 * Snackbar on the tapped view.
 */
package com.lanvara.bcsictquiz.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

class QuizDeleteConfirmListener implements DialogInterface.OnClickListener {
    final QuizDeleteListener deleteListener;
    final View view;

    QuizDeleteConfirmListener(QuizDeleteListener deleteListener, View view) {
        this.deleteListener = deleteListener;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The id is read before the removal below, because afterwards that index holds the next
        // question.
        deleteListener.adapter.database.unmarkLoved(deleteListener.adapter.questions.get(deleteListener.position).getId());
        deleteListener.adapter.questions.remove(deleteListener.position);
        deleteListener.adapter.notifyItemRemoved(deleteListener.position);
        // Rebinds from the removed index onward so later rows get new serial numbers and listeners
        // built with their shifted positions.
        deleteListener.adapter.notifyItemRangeChanged(deleteListener.position, deleteListener.adapter.questions.size());
        Snackbar.make(view, "Deleted from favourites", Snackbar.LENGTH_SHORT).show();
    }
}
