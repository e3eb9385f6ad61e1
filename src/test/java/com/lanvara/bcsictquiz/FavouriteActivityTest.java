/*
 * Robolectric tests of the favourites path. Setup favourites the first three bank questions from
 * MainActivity. Each test then opens FavouriteActivity through the real menu intent, or puts a
 * non-favouriting QuizAdapter into the main list. A second QuizDao, stored, reads the same
 * database, so the assertions check stored state and not only the rows on screen. The helpers idle
 * the main looper first, so that queued layout and click work has run before a row or a result is
 * read.
 */
package com.lanvara.bcsictquiz;

import static com.lanvara.bcsictquiz.MainActivityTest.row;
import static com.lanvara.bcsictquiz.MainActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvara.bcsictquiz.adapter.FavouriteAdapter;
import com.lanvara.bcsictquiz.adapter.QuizAdapter;
import com.lanvara.bcsictquiz.adapter.QuizDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavouriteActivityTest {
    private MainActivity main;
    private QuizDao stored;

    @Before
    public void favouriteThreeQuestions() {
        // The counts are static and outlive each activity, so they are reset here rather than
        // trusting a fresh screen to start at zero.
        MainActivity.revealCount = 0;
        FavouriteActivity.revealCount = 0;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int position = 0; position < 3; position++) {
            // Each tap opens a confirmation and OK accepts it; positions 0–2 are ids 1–3, because
            // the list is ordered by id.
            row(main, position).fabButton.performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Runs the work queued by the three OK clicks before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        // Opened on the activity's context, so it reads the same quiz.db; it is closed in
        // closeDatabase.
        stored = new QuizDao(main);
    }

    @After
    public void closeDatabase() {
        stored.close();
    }

    private FavouriteActivity openFavourites() {
        // Goes through onOptionsItemSelected, so the menu wiring is tested; getNextStartedActivity
        // returns the intent that call started.
        shadowOf(main).clickMenuItem(R.id.favouritesItem);
        Intent opened = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FavouriteActivity.class, opened).setup().get();
    }

    private static FavouriteAdapter.FavouriteViewHolder favouriteRow(FavouriteActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The cast holds because FavouriteActivity always sets a FavouriteAdapter.
        return (FavouriteAdapter.FavouriteViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static void confirm(View deleteButton, int button) {
        deleteButton.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the message makes sure the latest dialog is the removal prompt before the given
        // button is pressed.
        assertEquals("Are you sure to remove this from favourites?", shadowOf(ask).getMessage().toString());
        ask.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuOpensTheFavouritesWithDeleteButtonsAndCountedReveals() {
        FavouriteActivity favourites = openFavourites();
        RecyclerView list = favourites.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        FavouriteAdapter.FavouriteViewHolder first = favouriteRow(favourites, 0);
        assertEquals("What does CPU stand for?", first.queTitleTextView.getText().toString());
        assertEquals(View.GONE, first.fabButton.getVisibility());
        assertEquals(View.VISIBLE, first.deleteButton.getVisibility());

        first.correctAnswerButton.performClick();
        assertEquals(View.VISIBLE, first.answerTextView.getVisibility());
        // A reveal here moves only FavouriteActivity's counter, to 1, and leaves MainActivity's at
        // 0.
        assertEquals(1, FavouriteActivity.revealCount);
        assertEquals(0, MainActivity.revealCount);
    }

    @Test
    public void deleteAsksThenOkRemovesAndRenumbersTheRowsForGood() {
        FavouriteActivity favourites = openFavourites();
        confirm(favouriteRow(favourites, 0).deleteButton, AlertDialog.BUTTON_NEGATIVE);
        // Cancel must leave all three stored favourites.
        assertEquals(3, stored.getLovedQuestions().size());

        confirm(favouriteRow(favourites, 0).deleteButton, AlertDialog.BUTTON_POSITIVE);
        assertTrue(shows(favourites.getWindow().getDecorView(), "Deleted from favourites"));
        RecyclerView list = favourites.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Removing position 0 moves the old second row up and numbers it 0, so serials follow
        // positions, not ids.
        assertEquals("0", favouriteRow(favourites, 0).serialTextView.getText().toString());
        assertEquals("Which memory loses its contents when the power is switched off?",
                favouriteRow(favourites, 0).queTitleTextView.getText().toString());

        // A freshly built screen reads the database again, which shows the removal was stored and
        // not just dropped from the list.
        RecyclerView reopened = openFavourites().findViewById(R.id.recyclerView);
        assertEquals(2, reopened.getAdapter().getItemCount());
    }

    @Test
    public void quizAdapterWithoutDeleteModeRemovesThroughItsOwnListeners() {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The loved list goes into a QuizAdapter in the non-favouriting mode, which the test
        // expects to hide the favourite button and to remove rows with QuizAdapter's own
        // listeners.
        list.setAdapter(new QuizAdapter(stored.getLovedQuestions(), main, false, main));
        QuizAdapter.QuizViewHolder second = row(main, 1);
        assertEquals(View.GONE, second.fabButton.getVisibility());

        confirm(second.deleteButton, AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("1", row(main, 1).serialTextView.getText().toString());
        // Removing position 1, id 2, leaves ids 1 and 3, so the second remaining favourite is id 3
        // and its row is renumbered to serial 1.
        assertEquals(2, stored.getLovedQuestions().size());
        assertEquals(3, stored.getLovedQuestions().get(1).getId());
    }
}
