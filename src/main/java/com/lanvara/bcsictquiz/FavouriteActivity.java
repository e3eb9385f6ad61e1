/*
 * Shows the loved questions that QuizDao returns, through a FavouriteAdapter, and hands that
 * adapter this activity as its AdCallback so that answer reveals can show and reload this screen's
 * own interstitial. The list is read once in onCreate. The activity keeps its own static reveal
 * count, apart from MainActivity's, so reveals on one screen never move the other's count.
 */
package com.lanvara.bcsictquiz;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvara.bcsictquiz.adapter.FavouriteAdapter;
import com.lanvara.bcsictquiz.adapter.QuizDao;

import adstub.Interstitial;

/**
 * The favourites screen: the loved questions, each with a delete button.
 */
public class FavouriteActivity extends AppCompatActivity implements AdCallback {
    /** Answer reveals on this screen, counted by FavouriteAdapter. */
    public static int revealCount = 0;
    /**
     * Created and loaded in onCreate, so showAd and loadAd rely on onCreate having run first.
     */
    private Interstitial interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_list);
        interstitial = new Interstitial(this);
        // Asked for at once, so an ad can be ready before the reveals reach the tenth.
        interstitial.load();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        QuizDao dao = new QuizDao(this);
        // The false flag is the mode whose rows hide the favourite button and show a delete button
        // instead, as FavouriteActivityTest expects.
        recyclerView.setAdapter(new FavouriteAdapter(dao.getLovedQuestions(), this, false, this));
        // getLovedQuestions has already copied the rows into a list and closed its cursor, so the
        // helper can be closed before any row is shown.
        dao.close();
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
