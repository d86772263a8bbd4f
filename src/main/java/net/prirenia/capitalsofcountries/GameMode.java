package net.prirenia.capitalsofcountries;

/**
 * The current value is held in Game.mode. YESNO has its own pause preference.
 */
enum GameMode {
    CLASSIC, // классический режим
    // режим, в котором на вопрос надо ответить "да" или "нет"
    YESNO,
    GUESSCOUNTRYBYCAPITAL
}
