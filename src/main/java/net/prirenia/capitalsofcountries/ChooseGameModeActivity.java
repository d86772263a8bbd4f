/*
 * Lets the player pick a scoring behaviour and one of three game modes, and writes both into
 * static fields of Game before MainActivity is started. It also opens a dialog with three
 * leaderboards and prompts for Google Play Games sign-in. The leaderboard chosen in the dialog is
 * kept in a field. When the player is not signed in, that field lasts through the sign-in screen
 * and is read by showLeaderboard once onActivityResult sees the second request code. The sign-in
 * prompt is skipped when the player is already signed in or when a refusal is stored in shared
 * preferences.
 */
package net.prirenia.capitalsofcountries;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

public class ChooseGameModeActivity extends FragmentActivity {
    RadioButton competitiveRadioButton, freeRadioButton;
    Button backButton, leaderboardButton, playButton2, playButton3, playButton4;
    /**
     * Bound to the looper of the thread that constructs the activity, so the delayed sign-in
     * prompt posted through it runs on the UI thread.
     */
    private Handler handler = new Handler();
    private SharedPreferences sharedPreferences;
    Dialog chooseLeaderboardDialog;
    /**
     * Two sign-in request codes let onActivityResult tell a plain sign-in, which only shows a
     * toast, from one started from the leaderboard dialog, which goes on to open the chosen
     * leaderboard.
     */
    private static final int RC_SIGN_IN = 1000;
    private static final int RC_SIGN_IN_AND_SHOW_LEADERBOARD = 1100;
    /**
     * String resource id of the chosen leaderboard, set by gameModeLeaderboardButtonListener and
     * read by showLeaderboard; it stays 0 until a dialog button is pressed.
     */
    private int leaderboardIdStringResourceId;
    /**
     * onActivityResult handles only the two sign-in codes, so the result returned under this code
     * is ignored.
     */
    private static final int RC_LEADERBOARD_UI = 3000;
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_game_mode);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout opens with Competitive checked, so the behaviour starts there too.
        Game.behaviour = GameBehaviour.COMPETITIVE;
competitiveRadioButton = findViewById(R.id.competitiveRadioButton);
competitiveRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching fires both listeners, once for the button being cleared and once for the one
        // being set; only the checked one acts, so the behaviour is set and the click plays once
        // per switch.
        if (competitiveRadioButton.isChecked()) {
            Game.behaviour = GameBehaviour.COMPETITIVE;
            Game.playButtonSound(SoundType.CLICK, getApplicationContext());
        }
    }
});
freeRadioButton = findViewById(R.id.freeRadioButton);
freeRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (freeRadioButton.isChecked()) {
            Game.behaviour = GameBehaviour.FREE;
            Game.playButtonSound(SoundType.CLICK, getApplicationContext());
        }
    }
});
playButton2 = findViewById(R.id.playButton2);
playButton2.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Game.playButtonSound(SoundType.CLICK, getApplicationContext());
        // The intent carries no extras; the chosen mode is left in the static Game.mode, which is
        // set before the activity starts.
        Game.mode = GameMode.CLASSIC;
        Intent intent = new Intent(ChooseGameModeActivity.this, MainActivity.class);
        startActivity(intent);
    }
});
playButton3 = findViewById(R.id.playButton3);
playButton3.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Game.playButtonSound(SoundType.CLICK, getApplicationContext());
        Game.mode = GameMode.GUESSCOUNTRYBYCAPITAL;
        Intent intent = new Intent(ChooseGameModeActivity.this, MainActivity.class);
        startActivity(intent);
    }
});
playButton4 = findViewById(R.id.playButton4);
playButton4.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Game.playButtonSound(SoundType.CLICK, getApplicationContext());
        Game.mode = GameMode.YESNO;
        Intent intent = new Intent(ChooseGameModeActivity.this, MainActivity.class);
        startActivity(intent);
    }
});
leaderboardButton = findViewById(R.id.leaderboardButton);
leaderboardButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Game.playButtonSound(SoundType.CLICK, getApplicationContext());
        // A new dialog is built on every press and stored in the field so the shared listener can
        // dismiss it after a choice; the transparent window background lets the layout's own shape
        // show.
        chooseLeaderboardDialog = new Dialog(ChooseGameModeActivity.this);
        chooseLeaderboardDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        chooseLeaderboardDialog.setContentView(R.layout.choose_leaderboard_dialog);
        Button guessBrandLeaderboardButton, guessCountryLeaderboardButton, yesNoLeaderboardButton;
        guessBrandLeaderboardButton = chooseLeaderboardDialog.findViewById(R.id.guessBrandLeaderboardButton);
        guessBrandLeaderboardButton.setOnClickListener(gameModeLeaderboardButtonListener);
        guessCountryLeaderboardButton = chooseLeaderboardDialog.findViewById(R.id.guessCountryLeaderboardButton);
        guessCountryLeaderboardButton.setOnClickListener(gameModeLeaderboardButtonListener);
        yesNoLeaderboardButton = chooseLeaderboardDialog.findViewById(R.id.yesNoLeaderboardButton);
        yesNoLeaderboardButton.setOnClickListener(gameModeLeaderboardButtonListener);
        chooseLeaderboardDialog.show();
    }
});
backButton = findViewById(R.id.backButton);
backButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Game.playButtonSound(SoundType.CLICK, getApplicationContext());
        finish();
    }
});

sharedPreferences = getSharedPreferences(IConst.APP_SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        // The prompt appears only when not signed in and no refusal is stored; "Later" stores
        // nothing, so the prompt returns the next time this activity is created.
        if (Game.isGoogleSignedIn(getApplicationContext()) == false && sharedPreferences.getBoolean(IConst.USER_REFUSAL, false) == false) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ChooseGameModeActivity.this, R.style.myAlertDialog));
            builder.setMessage(getString(R.string.why_need_to_sign_in_google_play_games_message));
            builder.setNegativeButton(getString(R.string.refusal), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The refusal is persisted with apply, which writes asynchronously, and it
                    // suppresses the prompt on every later onCreate.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(IConst.USER_REFUSAL, true);
                    editor.apply();
                    Toast.makeText(getApplicationContext(), getString(R.string.how_to_enter_again), Toast.LENGTH_LONG).show();
                }
            });
            builder.setNeutralButton(getString(R.string.later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getApplicationContext(), getString(R.string.how_to_enter_again), Toast.LENGTH_LONG).show();
                }
            });
            builder.setPositiveButton(getString(R.string.enter), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Its outcome arrives in onActivityResult under RC_SIGN_IN, which only shows a
                    // toast on success.
                    GoogleSignInClient client = GoogleSignIn.getClient(getApplicationContext(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
                    Intent intent = client.getSignInIntent();
                    startActivityForResult(intent, RC_SIGN_IN);
                }
            });
            // Shown after a 400 ms delay; any exception from show, such as when the activity can
            // no longer host a window by then, is swallowed and the prompt is skipped.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        builder.show();
                    } catch (Exception e) {
                    }
                }
            }, 400L);
        }
    }
@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == RC_SIGN_IN || requestCode == RC_SIGN_IN_AND_SHOW_LEADERBOARD) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            // Success needs both the returned result and Game's signed-in check; otherwise,
            // including a cancelled sign-in, a dialog explains why sign-in is needed and offers
            // only a dismiss button.
            if (result.isSuccess() && Game.isGoogleSignedIn(getApplicationContext())) {
                if (requestCode == RC_SIGN_IN) {
                    Toast.makeText(getApplicationContext(), getString(R.string.successful_sign_in), Toast.LENGTH_SHORT).show();
                }
                else if (requestCode == RC_SIGN_IN_AND_SHOW_LEADERBOARD) {
                    // The dialog listener set the leaderboard id before sign-in began, so the
                    // leaderboard chosen then is the one opened now.
                    showLeaderboard();
                }
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ChooseGameModeActivity.this, R.style.myAlertDialog));
                builder.setMessage(getString(R.string.why_need_to_sign_in_google_play_games_message_if_cancel))
                        .setNeutralButton(getString(R.string.it_is_clear), null)
                        .show();
            }
        }
    }
    private void showLeaderboard() {
        // Uses the last signed-in account and the id string looked up from the stored resource id;
        // only success is handled, so a failed request opens nothing.
        Games.getLeaderboardsClient(ChooseGameModeActivity.this, GoogleSignIn.getLastSignedInAccount(ChooseGameModeActivity.this)).getLeaderboardIntent(getString(leaderboardIdStringResourceId))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }
    private View.OnClickListener gameModeLeaderboardButtonListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Game.playButtonSound(SoundType.CLICK, getApplicationContext());
        // Maps the country button to leaderboard_guess_the_country, the guessBrand button to
        // leaderboard_guess_the_capital and the yes/no button to leaderboard_true_or_false; any
        // other id keeps the previous value.
        switch (v.getId()) {
            case R.id.guessCountryLeaderboardButton:
                leaderboardIdStringResourceId = R.string.leaderboard_guess_the_country;
                break;
            case R.id.guessBrandLeaderboardButton:
                leaderboardIdStringResourceId = R.string.leaderboard_guess_the_capital;
                break;
            case R.id.yesNoLeaderboardButton:
                leaderboardIdStringResourceId = R.string.leaderboard_true_or_false;
                break;
        }

        // When not signed in, sign-in runs first under RC_SIGN_IN_AND_SHOW_LEADERBOARD and
        // onActivityResult opens the leaderboard afterwards; otherwise the leaderboard opens right
        // away.
        if (!Game.isGoogleSignedIn(getApplicationContext())) {
            GoogleSignInClient client = GoogleSignIn.getClient(getApplicationContext(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            Intent intent = client.getSignInIntent();
            startActivityForResult(intent, RC_SIGN_IN_AND_SHOW_LEADERBOARD);
        }
        else {
            showLeaderboard();
        }
        chooseLeaderboardDialog.dismiss();
    }
};


}
