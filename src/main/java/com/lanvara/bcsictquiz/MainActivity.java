/*
 * Launcher screen. It reads the whole question bank through QuizDao into a QuizAdapter that has
 * favouriting switched on. It owns the interstitial that the adapter drives through AdCallback.
 * The action-bar item opens FavouriteActivity, which builds its own list, interstitial and reveal
 * count, so favouriting here reaches that screen only through the database.
 */
package com.lanvara.bcsictquiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvara.bcsictquiz.adapter.QuizAdapter;
import com.lanvara.bcsictquiz.adapter.QuizDao;

import adstub.Interstitial;

/**
 * The launcher screen: every question of the bank, with the favourites screen in the action bar.
 */
public class MainActivity extends AppCompatActivity implements AdCallback {
    /** Answer reveals on this screen, counted by QuizAdapter. */
    public static int revealCount = 0;
    /**
     * Used only after onCreate has created it; every showAd and loadAd call from the adapter goes
     * to this one instance.
     */
    private Interstitial interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_list);
        interstitial = new Interstitial(this);
        interstitial.load();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        QuizDao dao = new QuizDao(this);
        // The true flag is the mode with a visible favourite button and a hidden delete button, as
        // startListsTheQuestionBank checks for row 0.
        recyclerView.setAdapter(new QuizAdapter(dao.getAllQuestions(), this, true, this));
        dao.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.favouritesItem) {
            // Only the intent is sent; the favourites screen reads the loved rows itself, so it
            // sees whatever setLoved has stored by then.
            startActivity(new Intent(this, FavouriteActivity.class));
            return true;
        }
        // Every other item goes to AppCompatActivity, which returns false for items it does not
        // handle.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showAd() {
        interstitial.show();
    }

    @Override
    public void loadAd() {
        interstitial.load();
    }
}
