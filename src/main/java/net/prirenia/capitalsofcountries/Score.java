/*
 * Keeps a running point total; correctAnswer and wrongAnswer apply a per-mode change and return it
 * as text for display.
 */
package net.prirenia.capitalsofcountries;

public class Score {

    private int value;

    public Score() {
        value = 0;
    }

    public void reset() {
        value = 0;
    }

    public int getValue() {
        return value;
    }

    public String correctAnswer(GameMode gameMode) {
        int pointsInc = 0;
        if (gameMode == GameMode.CLASSIC
                || gameMode == GameMode.GUESSCOUNTRYBYCAPITAL
                || gameMode == GameMode.YESNO) {
            pointsInc = 100;
            value += pointsInc;
        }
        // Modes not listed add nothing and return "+0".
        return "+" + pointsInc;
    }

    public String wrongAnswer(GameMode gameMode) {
        int pointsInc = 0;
        if (gameMode == GameMode.CLASSIC
                || gameMode == GameMode.GUESSCOUNTRYBYCAPITAL) {
            pointsInc = -60;
            value += pointsInc;
        } else if (gameMode == GameMode.YESNO) {
            pointsInc = -80;
            value += pointsInc;
        }
        // The text already carries its minus sign, for example "-60"; unlisted modes return "0".
        return String.valueOf(pointsInc);
    }
}
