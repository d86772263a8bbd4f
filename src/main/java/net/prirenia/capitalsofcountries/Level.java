/*
 * Immutable summary of one level, holding its number, its question count and its guessed count,
 * plus the category image chosen by level number.
 */
package net.prirenia.capitalsofcountries;

public class Level {
    private int levelNumber;
    private int numberOfQuestions;
    private int numberOfGuessedQuestions;

    public Level(int levelNumber, int numberOfQuestions, int numberOfGuessedQuestions) {
        this.levelNumber = levelNumber;
        this.numberOfQuestions = numberOfQuestions;
        this.numberOfGuessedQuestions = numberOfGuessedQuestions;
    }

    public int getLevelNumber() {
        return this.levelNumber;
    }
    public int getNumberOfQuestions() {
        return this.numberOfQuestions;
    }
    public int getNumberOfGuessedQuestions() {
        return this.numberOfGuessedQuestions;
    }

    /**
     * Levels 1 to 6 map in order to the Europe, Asia, Africa, North America, South America and
     * Australia drawables. Any other number, such as 0 or 7, returns -1, which is no resource id,
     * so callers should test for it before loading.
     */
    public int getDrawableCategoryImageIdFromResources() {
        switch (levelNumber) {
            case 1: {
                return R.drawable.ic_europe;
            }
            case 2: {
                return R.drawable.ic_asia;
            }
            case 3: {
                return R.drawable.ic_africa;
            }
            case 4: {
                return R.drawable.ic_north_america;
            }
            case 5: {
                return R.drawable.ic_south_america;
            }
            case 6: {
                return R.drawable.ic_australia;
            }
            default: {
                return -1;
            }

        }
    }
}
