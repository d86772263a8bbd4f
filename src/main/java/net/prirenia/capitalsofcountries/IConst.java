/*
 * Collects the app's shared constants. These are preference keys, the table and column names that
 * ExternalDbOpenHelper splices into SQL, intent extra keys, game sizes and coin amounts, and the
 * current and former database file names.
 */
package net.prirenia.capitalsofcountries;

public interface IConst {
    String USER_COINS_BALANCE = "capitalsofcountriesusercurrentcoinsbalance";
    String USER_CURRENT_GAME_LANGUAGE = "capitalsofcountriesusercurrentgamelanguage";
    String USER_WAS_OFFER_FOR_RATE_APP_IN_GOOGLE_PLAY_SHOW = "capitalsofcountriesuserwasofferforrateappingoogleplayshow";
    String USER_REFUSAL = "capitalsofcountriesuserrefusalgoogleplaygamessignin";
    String USER_DATE_OF_LAST_GAME_START = "capitalsofcountriesuserdateoflastgamestart";
    String APP_SHARED_PREFERENCES_NAME = "capitalsofcountriessharedpreferences";
    String TABLE_NAME_SUBJECT = "Country";
    /**
     * COUNTRY_ID and SUBJECT_COLUMN_ID name the same column. ExternalDbOpenHelper matches copied
     * progress rows by it, giving the first old row c_id 1, the second c_id 2, and so on.
     */
    String COUNTRY_ID = "c_id";
    String SUBJECT_COLUMN_ID = "c_id";
    String SUBJECT_COLUMN_CAPITAL = "c_capital";
    String SUBJECT_COLUMN_COMPLEXITY = "c_complexity";
    String SUBJECT_COLUMN_IS_GUESSED = "c_is_guessed";
    String SUBJECT_COLUMN_CURRENT_GAME_STATE = "c_current_game_state";
    String SUBJECT_COLUMN_AREA = "c_area";
    String SUBJECT_COLUMN_CURRENCY = "c_currency";
    String SUBJECT_COLUMN_NUMBER_IN_QUIZ = "c_number_in_quiz";
    String SUBJECT_COLUMN_NAME = "c_name";
    String SUBJECT_COLUMN_LANGUAGE = "c_language";
    String GROUP_COLUMN_ID = "m_id";
    String GROUP_COLUMN_NAME = "m_name";
    String TABLE_NAME_GROUP = "Mainland";
    /**
     * This is the extra key under which the questions list sends the tapped question number, as a
     * string.
     */
    String QUESTION_NUMBER = "question_number";
    String LEVEL_NUMBER = "level_number";
    int NUMBER_OF_QUESTIONS_IN_MAIN_GAME_MODE = 194;
    /**
     * Level.getDrawableCategoryImageIdFromResources has images only for levels 1 to 6.
     */
    int NUMBER_OF_LEVELS = 6;
    /**
     * Matches the three image slots, indices 0 to 2, that the questions-list adapter fills per
     * row.
     */
    int NUMBER_OF_QUESTIONS_IN_ONE_ROW_LISTVIEW = 3; // три вопроса в одну строчку СПИСКА на экране дерева проходимых вопросов
    int START_COINS_BALANCE = 100;
    int LEVEL_COMPLETE_COINS_BONUS = 50;
    int NUMBER_OF_GUESSED_QUESTIONS_IN_MAIN_GAME_MODE_TO_SHOW_INTERSTITIAL_AD = 7;
    int PRICE_COINS_FOR_HINT_OPEN_FIRST_CLOSED_LETTER = 10;
    int PRICE_COINS_FOR_HINT_REMOVE_ALL_WRONG_BUTTONS = 30;
    int DAILY_COINS_BONUS = 50;
    int NUMBER_OF_COINS_FOR_RIGHT_ANSWER = 10;
    int NUMBER_OF_COINS_WHEN_SHOWING_OFFER_WITH_RATE_APP_FOR_FREE_COINS = 50;
    int NUMBER_OF_COINS_FOR_WATCHING_ADS_VIDEO = 50;
    int NUMBER_OF_COINS_FOR_RATING_APP_IN_GOOGLE_PLAY = 200;
    int NUMBER_OF_COINS_FOR_MONEY_PURCHASE1 = 400;
    int NUMBER_OF_COINS_FOR_MONEY_PURCHASE2 = 1500;
    int NUMBER_OF_COINS_FOR_MONEY_PURCHASE3 = 3000;
    String TAG = "CapitalsOfCountries";
    boolean IS_ADS_ON = true;
    /**
     * This file is copied from assets when it cannot be opened. Old names are then tried in array
     * order, and the first that opens read-write supplies guessed flags and game states for the
     * new copy.
     */
    String DB_NAME = "capitalsofcountries4.db";

    // ранее использовавшиеся БД (копируем данные в новый вариант БД)
    String[] PREVIOUS_DB_NAMES = { "capitalsofcountries000.db" };
}
