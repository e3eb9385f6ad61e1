/*
 * Binds a list of Question objects to quiz_option_row rows, each showing a question with its
 * answer hidden and buttons to reveal it, correct it, attach a note, add it to favourites or
 * remove it. Every bind installs fresh click listeners that capture the row's position and read or
 * write both the shared questions list and the QuizDao built in the constructor. Reveals increment
 * a static counter on FavouriteActivity and call the AdCallback's showAd once it reaches ten,
 * while a saved correction calls loadAd. Removal goes to FavouriteDeleteListener, which confirms
 * through FavouriteDeleteConfirmListener before touching the list and the database.
 */
package com.lanvara.bcsictquiz.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvara.bcsictquiz.AdCallback;
import com.lanvara.bcsictquiz.FavouriteActivity;
import com.lanvara.bcsictquiz.R;
import com.lanvara.bcsictquiz.model.Note;
import com.lanvara.bcsictquiz.model.Question;
import com.lanvara.bcsictquiz.util.DbLoader;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.FavouriteViewHolder> {
    /**
     * The list passed in is stored as is, so removals by the delete confirm listener and answer
     * edits change the caller's list too.
     */
    ArrayList<Question> questions;
    Context context;
    /**
     * Package-private so the delete confirm listener can reach it; one DAO per adapter, opened on
     * the adapter's context.
     */
    QuizDao database;
    /**
     * Text of the note loaded when the note dialog last opened; it is reset on every open, and its
     * emptiness tells saveNote whether a note was already there.
     */
    private String savedNote = "";
    private String editedNote = "";
    /**
     * When false, rows hide the favourite button and show the delete button; when true, bind
     * leaves both as the layout sets them.
     */
    private boolean deleteMode = true;
    AdCallback listener;
    /**
     * Highest position that has played the slide-in; starting at 3 means positions 0 to 3 never
     * animate.
     */
    private int lastAnimatedPosition = 3;


    public FavouriteAdapter(ArrayList<Question> questions, Context context, boolean deleteMode, AdCallback requestAd) {
        this.questions = questions;
        this.context = context;
        this.database = new QuizDao(context);
        this.deleteMode = deleteMode;
        this.listener = requestAd;
    }


    @Override
    public void onBindViewHolder(FavouriteViewHolder holder, final int position) {
        // The serial is the zero-based adapter position, so the first row reads 0.
        holder.serialTextView.setText(String.valueOf(position));
        holder.queTitleTextView.setText(questions.get(position).getQuestion().trim());
        holder.answerTextView.setText(">> " + questions.get(position).getAnswer().trim());
        // Hidden on every bind because rows are recycled; without this a reused view could keep
        // another question's revealed answer.
        holder.answerTextView.setVisibility(View.GONE);

        // Only the false case sets visibility here, so the true case relies on the layout's
        // defaults.
        if (!deleteMode) {
            holder.fabButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        holder.correctAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answer reveals are counted; from the tenth one on the callback is notified
                FavouriteActivity.revealCount++;
                // The model's hidden flag decides: an answer not marked hidden is shown, a hidden
                // one stays gone, so repeated taps do not toggle it.
                if (!questions.get(position).isAnswerHidden()) {
                    holder.answerTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.answerTextView.setVisibility(View.GONE);
                }
                // The counter is static and is not reset here, so every tap after the tenth calls
                // showAd again.
                if (FavouriteActivity.revealCount >= 10) {
                    listener.showAd();
                }
            }
        });


        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap from edit_option_layout; the save button is
                // looked up inside that layout.
                final Dialog dialog = new Dialog(context, R.style.Dialog);
                dialog.setContentView(R.layout.edit_option_layout);
                dialog.setTitle("Wrong answer? Correct it.");

                final EditText answerEditText = dialog.findViewById(R.id.ansEditText);

                Button addButton = dialog.findViewById(R.id.saveButton);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String answer = answerEditText.getText().toString();
                        // The network check runs first and the empty check second; either one
                        // shows a Snackbar and returns, leaving the dialog open for another try.
                        if (!DbLoader.isNetworkAvailable(context)) {
                            Snackbar.make(v, "Please connect to internet.", Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                        if (TextUtils.isEmpty(answer)) {
                            Snackbar.make(v, "No answer written.", Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                        // Order is dismiss, persist by question id, update the in-memory question
                        // so the rebound text matches, rebind every row, then ask the callback to
                        // load an ad.
                        dialog.dismiss();
                        database.updateSolution(questions.get(position).getId(), answer);
                        questions.get(position).setAnswer(answer);
                        notifyDataSetChanged();
                        Snackbar.make(v, "Saved successfully.", Snackbar.LENGTH_SHORT).show();
                        listener.loadAd();
                    }
                });

                dialog.show();
            }
        });

        holder.noteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context, R.style.Dialog);
                dialog.setContentView(R.layout.add_note_layout);
                dialog.setTitle("Add note");

                final EditText noteEditText = dialog.findViewById(R.id.noteEditText);
                final Button enableButton = dialog.findViewById(R.id.editButton);
                // Read by question id each time the dialog opens, so it reflects the latest stored
                // note.
                final Note existingNote = database.getNoteForQuestion(questions.get(position).getId());

                // Cleared first so the text from a note opened for another question cannot affect
                // this save.
                savedNote = "";

                // An existing note opens read-only until the edit button unlocks it; with no note
                // the field starts empty and editable.
                if (existingNote != null) {
                    savedNote = existingNote.getText();
                    noteEditText.setText(savedNote);
                    noteEditText.setEnabled(false);
                } else {
                    noteEditText.setEnabled(true);
                }
                enableButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noteEditText.setEnabled(true);
                        // Moves the cursor to the end of the existing text once the field is
                        // unlocked.
                        noteEditText.setSelection(noteEditText.getText().length());
                    }
                });

                Button saveButton = dialog.findViewById(R.id.saveButton);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Same network gate as the answer edit; without a connection nothing is
                        // saved and the dialog stays open.
                        if (!DbLoader.isNetworkAvailable(context)) {
                            Snackbar.make(v, "Please connect to internet.", Snackbar.LENGTH_SHORT).show();
                            return;
                        }


                        editedNote = noteEditText.getText().toString();
                        // The third argument is true when no note text was loaded, either no note
                        // or one with empty text; a loaded "abc" gives false. Empty input is still
                        // saved.
                        database.saveNote(questions.get(position).getId(), editedNote, TextUtils.isEmpty(savedNote));
                        Snackbar.make(v, "Saved", Snackbar.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        holder.fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {


                // Asks before marking the question loved in the DAO; the adapter's list is not
                // changed, so the row stays where it is.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);

                dialog.setCancelable(true);
                dialog.setTitle(R.string.app_name);
                dialog.setIcon(R.mipmap.ic_launcher_round);
                dialog.setMessage("Are you sure to add this to favourites?");

                dialog.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {


                                database.markLoved(questions.get(position).getId());

                                Snackbar.make(v, "Added to favourite list", Snackbar.LENGTH_SHORT).show();

                            }
                        });

                dialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                dialog.create().show();


            }
        });


        // A new listener per bind holds this adapter and the bound position, which the confirm
        // step uses to find the question.
        holder.deleteButton.setOnClickListener(new FavouriteDeleteListener(this, position));
        runEnterAnimation(holder.rowView, position);
    }

    @Override
    public FavouriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself while the parent's layout
        // params still apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quiz_option_row, parent, false);
        return new FavouriteViewHolder(v);
    }

    private void runEnterAnimation(View view, int position) {
        // Only positions past the highest animated so far slide in: binding 4 animates and stores
        // 4, rebinding 4 does nothing, binding 5 animates, and scrolling back up never replays it.
        if (position > lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
            lastAnimatedPosition = position;
        }
    }


    /**
     * Holds the row's views, looked up once when the row is inflated so binds reuse them.
     */
    public static class FavouriteViewHolder extends RecyclerView.ViewHolder {

        public final View rowView;
        public TextView serialTextView;
        public TextView queTitleTextView;
        public Button fabButton, editButton, noteButton, correctAnswerButton, deleteButton;
        public TextView answerTextView;

        public FavouriteViewHolder(View v) {
            super(v);
            rowView = v;
            serialTextView = v.findViewById(R.id.serialTextView);
            queTitleTextView = v.findViewById(R.id.queTitleTextView);
            fabButton = v.findViewById(R.id.fabButton);
            editButton = v.findViewById(R.id.editButton);
            noteButton = v.findViewById(R.id.noteButton);
            correctAnswerButton = v.findViewById(R.id.correctAnsButton);
            deleteButton = v.findViewById(R.id.deleteButton);
            answerTextView = v.findViewById(R.id.answerTextView);

        }
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

}
