/*
 * Holds the game's behaviour and mode as mutable static fields, plus static helpers that read them
 * or the default shared preferences. The pause before the next question depends on both fields.
 * The language helper maps the device locale to one of six content languages, the sound helper
 * creates a short-lived MediaPlayer per call, and the sign-in check asks Google Sign-In for a
 * cached account.
 */
package net.prirenia.capitalsofcountries;

import android.content.Context;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.Locale;

public class Game {

    // GameBehaviour.COMPETITIVE - игра на время
    // GameBehaviour.FREE - никаких соревнований, спокойная игра
    public static GameBehaviour behaviour = GameBehaviour.COMPETITIVE;
    // текущий режим игры
    public static GameMode mode = GameMode.CLASSIC;
    // Время в секундах в конкурентном режиме
    public static int NUMBER_OF_SECONDS_IN_COMPETITIVE_MODE = 60;

    /**
     * Competitive play always returns 500, whatever the preferences hold. Otherwise the value
     * comes from a mode-specific string preference, falling back to a string resource, and is
     * parsed as an int, so a non-numeric stored value throws NumberFormatException. Any mode other
     * than YESNO, including GUESSCOUNTRYBYCAPITAL, uses the classic preference.
     */
    public static int getStopTimeBeforeLoadingNextQuestion(Context activityContext) {
        if (behaviour == GameBehaviour.COMPETITIVE) {
            return 500;
        }
        else if (mode == GameMode.YESNO) {
            return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(activityContext)
                    .getString("pref_stopTimeBeforeLoadingNextQuestionYesNoGameMode",
                            activityContext.getString(R.string.default_stop_time_before_loading_next_question_yesno_game_mode)));
        }
        else { // classic game mode
            return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(activityContext)
                    .getString("pref_stopTimeBeforeLoadingNextQuestionClassicGameMode",
                            activityContext.getString(R.string.default_stop_time_before_loading_next_question_classic_game_mode)));
        }
    }

    public static String getLanguage() {
        // русский язык для ru, uk, be, kk, uz
        if (Locale.getDefault().getLanguage().equals(new Locale("ru").getLanguage()) ||
                Locale.getDefault().getLanguage().equals(new Locale("uk").getLanguage()) ||
                Locale.getDefault().getLanguage().equals(new Locale("be").getLanguage()) ||
                Locale.getDefault().getLanguage().equals(new Locale("kk").getLanguage()) ||
                Locale.getDefault().getLanguage().equals(new Locale("uz").getLanguage())) return "ru";
        // Only the language part of the default locale is compared. After the Russian group,
        // French, Italian, German and Spanish map to their own codes, and any other language, such
        // as Japanese, gets "en".
        if (Locale.getDefault().getLanguage().equals(new Locale("fr").getLanguage())) return "fr";
        if (Locale.getDefault().getLanguage().equals(new Locale("it").getLanguage())) return "it";
        if (Locale.getDefault().getLanguage().equals(new Locale("de").getLanguage())) return "de";
        if (Locale.getDefault().getLanguage().equals(new Locale("es").getLanguage())) return "es";
        return "en";
    }

    /**
     * A sound plays only when pref_soundMode equals the default sound-mode string; any other
     * stored value returns at once.
     */
    public static void playButtonSound(SoundType soundType, Context activityContext) {

        // если в настройках звука стоит отключение звука, игнорируем следующую логику
        if (!PreferenceManager.getDefaultSharedPreferences(activityContext)
                .getString("pref_soundMode",
                        activityContext.getString(R.string.default_sound_mode))
                .equals(activityContext.getString(R.string.default_sound_mode))) return;

        // Each call gets its own player, which is released in its completion callback, so
        // overlapping sounds share no state. If create yields null or start fails, the exception
        // is printed and nothing plays.
        MediaPlayer mp = null;
        try {
            switch (soundType) {
                case CLICK:
                    mp = MediaPlayer.create(activityContext, R.raw.click);
                    break;
                case RIGHT:
                    mp = MediaPlayer.create(activityContext, R.raw.right);
                    break;
                case WRONG:
                    mp = MediaPlayer.create(activityContext, R.raw.wrong);
                    break;
            }

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.reset(); // This clear off everything
                    mp.release();
                }
            });
            mp.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True when Google Sign-In has a last signed-in account cached for this context.
     */
    public static boolean isGoogleSignedIn(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }


}
