/*
 * Click listener for a row's delete button that holds the adapter and the position fixed at bind
 * time and asks for confirmation in an AlertDialog. Ok hands this listener and the tapped view to
 * FavouriteDeleteConfirmListener, which reads both fields; Cancel only closes the dialog.
 */
package com.lanvara.bcsictquiz.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lanvara.bcsictquiz.R;

class FavouriteDeleteListener implements View.OnClickListener {
    /**
     * Fixed when the row was bound and read by the confirm listener to pick the question.
     */
    final int position;
    final FavouriteAdapter adapter;

    FavouriteDeleteListener(FavouriteAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(adapter.context);

        dialog.setCancelable(true);
        dialog.setIcon(R.mipmap.ic_launcher_round);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Are you sure to remove this from favourites?");

        // The tapped view is passed on so the confirmation Snackbar can be anchored to it.
        dialog.setPositiveButton("Ok",
                new FavouriteDeleteConfirmListener(this,v));

        dialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        dialog.create().show();
    }
}
