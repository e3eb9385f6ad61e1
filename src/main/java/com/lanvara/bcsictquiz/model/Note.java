/*
 * Immutable holder for the text of one notes row, as QuizDao reads it.
 */
package com.lanvara.bcsictquiz.model;

/**
 * The user's note on a question.
 */
public class Note {
    private final String text;

    public Note(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
