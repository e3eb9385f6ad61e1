/*
 * Robolectric tests of the main screen against the shipped bank: listing, answer reveals and the
 * ad they drive, corrections, notes and favouriting. Each test builds MainActivity fresh and opens
 * a second QuizDao, stored, on the same quiz.db to check what was saved. A restart is simulated by
 * building another MainActivity, which reads the database again. The static helpers row, shows and
 * setOnline are shared with FavouriteActivityTest. They idle the main looper, search a window's
 * view tree for snackbar text and switch the active network that DbLoader.isNetworkAvailable
 * reads.
 */
package com.lanvara.bcsictquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvara.bcsictquiz.adapter.QuizAdapter;
import com.lanvara.bcsictquiz.adapter.QuizDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private QuizDao stored;

    @Before
    public void startApp() {
        // Static, so it is reset here; otherwise the ad test's count of ten would depend on
        // earlier tests.
        MainActivity.revealCount = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        stored = new QuizDao(activity);
    }

    @After
    public void closeDatabase() {
        stored.close();
    }

    static QuizAdapter.QuizViewHolder row(android.app.Activity activity, int position) {
        // RecyclerView binds rows in queued layout work, and findViewHolderForAdapterPosition
        // returns null for a row that is not laid out yet.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return (QuizAdapter.QuizViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Lets a snackbar come up, then looks for its text in the window's views; then lets it time
     * out, so that the next one shows at once.
     */
    static boolean shows(View root, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The result is taken before the second idle, while the snackbar is still attached to the
        // window.
        boolean found = contains(root, text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return found;
    }

    private static boolean contains(View view, String text) {
        // Only whole text matches, so searching for "Saved" does not match "Saved successfully.".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Depth-first; for a view that is not a group the loop condition fails at once and the
        // search ends there.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (contains(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static void setOnline(Context context, boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what isNetworkAvailable reads as offline, and the connected
        // Wi-Fi info is read as online.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private Dialog open(View button) {
        button.performClick();
        // Returns the latest dialog of any kind, so if the click opened none, an earlier dialog
        // would come back.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startListsTheQuestionBank() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Every row of the 12-line bank is listed, since getAllQuestions has no selection.
        assertEquals(12, list.getAdapter().getItemCount());
        QuizAdapter.QuizViewHolder first = row(activity, 0);
        assertEquals("0", first.serialTextView.getText().toString());
        assertEquals("What does CPU stand for?", first.queTitleTextView.getText().toString());
        // The answer text carries a ">> " prefix and starts hidden until the answer button is
        // tapped.
        assertEquals(">> Central Processing Unit", first.answerTextView.getText().toString());
        assertEquals(View.GONE, first.answerTextView.getVisibility());
        assertEquals(View.VISIBLE, first.fabButton.getVisibility());
        assertEquals(View.GONE, first.deleteButton.getVisibility());
    }

    @Test
    public void answerButtonRevealsUnlessTheAnswerIsHiddenAndCountsEachTap() {
        row(activity, 0).correctAnswerButton.performClick();
        assertEquals(View.VISIBLE, row(activity, 0).answerTextView.getVisibility());

        // The third question of the bank has its answer hidden.
        row(activity, 2).correctAnswerButton.performClick();
        assertEquals(View.GONE, row(activity, 2).answerTextView.getVisibility());
        // Both taps count, including the one on the hidden answer, so the counter tracks taps, not
        // answers actually shown.
        assertEquals(2, MainActivity.revealCount);
    }

    @Test
    public void tenthRevealShowsTheInterstitialAndASavedCorrectionLoadsTheNext() {
        // Taps 1–9 show nothing, and the tenth calls showAd.
        for (int i = 0; i < 9; i++) {
            row(activity, 0).correctAnswerButton.performClick();
        }
        // Robolectric clears dialogs between tests, so null means no dialog has appeared in this
        // test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        row(activity, 0).correctAnswerButton.performClick();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Placeholder ad", shadowOf(ad).getMessage().toString());
        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The shown ad is used up until a saved correction asks for the next one.
        row(activity, 0).correctAnswerButton.performClick();
        // The eleventh tap calls showAd again, but nothing is loaded since the show, so the latest
        // dialog is still the closed ad.
        assertEquals(ad, ShadowAlertDialog.getLatestAlertDialog());
        // Saving a correction calls loadAd, so the twelfth tap must bring up a new, showing
        // dialog.
        Dialog edit = open(row(activity, 0).editButton);
        ((EditText) edit.findViewById(R.id.ansEditText)).setText("CPU");
        edit.findViewById(R.id.saveButton).performClick();
        row(activity, 0).correctAnswerButton.performClick();
        assertNotSame(ad, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void correctedAnswerIsSavedToTheRowAndLastsAcrossARestart() {
        Dialog edit = open(row(activity, 0).editButton);
        assertEquals("Wrong answer? Correct it.", shadowOf(edit).getTitle().toString());
        ((EditText) edit.findViewById(R.id.ansEditText)).setText("The CPU");
        edit.findViewById(R.id.saveButton).performClick();
        // The snackbar is searched for in the dialog's own window, and the dialog must have closed
        // after the save.
        assertTrue(shows(edit.getWindow().getDecorView(), "Saved successfully."));
        assertFalse(edit.isShowing());
        assertEquals(">> The CPU", row(activity, 0).answerTextView.getText().toString());

        // A new activity rereads quiz.db, which shows the correction was stored and not only set
        // on the row.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(">> The CPU", row(restarted, 0).answerTextView.getText().toString());
    }

    @Test
    public void correctionIsRefusedOfflineFirstThenWhenEmpty() {
        Dialog edit = open(row(activity, 0).editButton);
        // Going offline after the dialog is open shows that the network is checked when Save is
        // pressed.
        setOnline(activity, false);
        edit.findViewById(R.id.saveButton).performClick();
        assertTrue(shows(edit.getWindow().getDecorView(), "Please connect to internet."));
        // The connectivity check comes first: offline, with an empty field, only the connectivity
        // message appears.
        assertFalse(shows(edit.getWindow().getDecorView(), "No answer written."));

        setOnline(activity, true);
        edit.findViewById(R.id.saveButton).performClick();
        assertTrue(shows(edit.getWindow().getDecorView(), "No answer written."));
        assertTrue(edit.isShowing());
        // A refused save keeps the dialog open and leaves the stored answer as the bank's
        // original.
        assertEquals("Central Processing Unit", stored.getAllQuestions().get(0).getAnswer());
    }

    @Test
    public void noteIsSavedThenReopensReadOnlyUntilEditedAlsoAfterARestart() {
        Dialog note = open(row(activity, 0).noteButton);
        assertEquals("Add note", shadowOf(note).getTitle().toString());
        EditText field = note.findViewById(R.id.noteEditText);
        // A question without a note opens with the field editable; a stored note opens it disabled
        // until its edit button is tapped.
        assertTrue(field.isEnabled());
        field.setText("Brain of the computer");
        note.findViewById(R.id.saveButton).performClick();
        assertTrue(shows(note.getWindow().getDecorView(), "Saved"));

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        note = open(row(restarted, 0).noteButton);
        field = note.findViewById(R.id.noteEditText);
        assertEquals("Brain of the computer", field.getText().toString());
        assertFalse(field.isEnabled());
        note.findViewById(R.id.editButton).performClick();
        assertTrue(field.isEnabled());
        field.setText("ALU and control unit");
        note.findViewById(R.id.saveButton).performClick();
        // Row 0 is id 1, and the edited text replaces the note stored before the restart.
        assertEquals("ALU and control unit", stored.getNoteForQuestion(1).getText());
    }

    @Test
    public void noteIsNotSavedOfflineAndOneSavedOverAnEmptyNoteIsKept() {
        Dialog note = open(row(activity, 1).noteButton);
        setOnline(activity, false);
        ((EditText) note.findViewById(R.id.noteEditText)).setText("Volatile");
        note.findViewById(R.id.saveButton).performClick();
        assertTrue(shows(note.getWindow().getDecorView(), "Please connect to internet."));
        // Row 1 is id 2; the offline save must store no note at all.
        assertNull(stored.getNoteForQuestion(2));

        setOnline(activity, true);
        ((EditText) note.findViewById(R.id.noteEditText)).setText("");
        // Saves an empty note online, so that reopening needs the edit button and the later save
        // goes over an empty stored note.
        note.findViewById(R.id.saveButton).performClick();
        note = open(row(activity, 1).noteButton);
        note.findViewById(R.id.editButton).performClick();
        ((EditText) note.findViewById(R.id.noteEditText)).setText("Volatile");
        note.findViewById(R.id.saveButton).performClick();
        assertEquals("Volatile", stored.getNoteForQuestion(2).getText());
    }

    @Test
    public void favouriteButtonAsksThenOkMarksTheQuestionAndCancelDoesNot() {
        row(activity, 0).fabButton.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to add this to favourites?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancel on row 0 stores nothing.
        assertTrue(stored.getLovedQuestions().isEmpty());

        row(activity, 1).fabButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(shows(activity.getWindow().getDecorView(), "Added to favourite list"));
        // OK on row 1 makes id 2 the only loved question, so it comes first in the list.
        assertEquals(2, stored.getLovedQuestions().get(0).getId());
    }
}
