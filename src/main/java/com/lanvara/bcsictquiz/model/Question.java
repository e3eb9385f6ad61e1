/*
 * In-memory copy of one questions row as QuizDao reads it. The id, question text and hidden flag
 * are fixed at construction. Only the answer can change afterwards.
 */
package com.lanvara.bcsictquiz.model;

/**
 * A question of the bank with its answer. A question whose answer is hidden never reveals it.
 */
public class Question {
    private final int id;
    private final String question;
    /**
     * The only mutable field; setAnswer changes this object alone, and updateSolution is what
     * stores a correction.
     */
    private String answer;
    private final boolean answerHidden;

    public Question(int id, String question, String answer, boolean answerHidden) {
        this.id = id;
        this.question = question;
        this.answer = answer;
        this.answerHidden = answerHidden;
    }

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isAnswerHidden() {
        return answerHidden;
    }
}
