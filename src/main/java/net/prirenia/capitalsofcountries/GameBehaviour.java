package net.prirenia.capitalsofcountries;

/**
 * The current value is held in Game.behaviour. COMPETITIVE also fixes the pause between questions.
 */
enum GameBehaviour {
    COMPETITIVE, // игра на время
    FREE // никаких соревнований, спокойная игра
}
