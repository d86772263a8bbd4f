/*
 * Selects which sound Game.playButtonSound plays; the code shown passes only CLICK.
 */
package net.prirenia.capitalsofcountries;

enum SoundType {
    CLICK, RIGHT, WRONG;
}
