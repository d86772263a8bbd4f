/*
 * Builds the settings screen from XML and wires one entry to a yes/no dialog that wipes progress
 * in the main game mode. On yes it clears every country's guessed flag and saved game state,
 * resets the last-start date and the coin balance in shared preferences, then shows a toast.
 */
package net.prirenia.capitalsofcountries;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        Preference clearAllProgressInMainGameMode = findPreference("pref_clearAllProgressInMainGameMode");
        clearAllProgressInMainGameMode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The wrapper applies the custom dialog style to the builder.
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.myAlertDialog));
                builder.setMessage(getString(R.string.all_progress_in_the_main_game_mode_will_be_cleared_are_you_sure));
                // The empty listener only lets the dialog dismiss.
                builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }

                });
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(getActivity(), IConst.DB_NAME);
                        // A separate helper is opened and closed inside this click, independent of
                        // any other screen's connection.
                        SQLiteDatabase database = dbOpenHelper.openDataBase();

                        // Neither update has a where clause, so every country row is reset.
                        database.execSQL("update Country set c_is_guessed = 0");
                        database.execSQL("update Country set c_current_game_state = ''");
                        try {
                            dbOpenHelper.close();
                        } catch (Exception ex) {
                        }

                        SharedPreferences.Editor sharedPreferencesEditor = getActivity().
                                getSharedPreferences(IConst.APP_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
                        //*** сброс поощрений
                        sharedPreferencesEditor.putInt(IConst.USER_DATE_OF_LAST_GAME_START, -1);
                        // apply writes asynchronously; the second put on the same editor is
                        // applied by the next call.
                        sharedPreferencesEditor.apply();
                        // The coin balance returns to the starting amount.
                        sharedPreferencesEditor.putInt(IConst.USER_COINS_BALANCE, IConst.START_COINS_BALANCE);
                        sharedPreferencesEditor.apply();

                        Toast.makeText(getActivity(), getString(R.string.cleared), Toast.LENGTH_LONG).show();
                    }

                });
                builder.show();
                // Returning true marks the click as handled.
                return true;
            }

        });
    }

}
