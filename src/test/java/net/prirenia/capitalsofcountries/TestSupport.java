package net.prirenia.capitalsofcountries;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the app is started and joined the way the phone does it. */
final class TestSupport {

    private TestSupport() {
    }

    /** Clears the static state that outlives one test in the same class loader. */
    static void reset(String... ownedProducts) {
        Game.behaviour = GameBehaviour.COMPETITIVE;
        Game.mode = GameMode.CLASSIC;
        GoogleSignIn.setLastSignedInAccount(null);
        BillingProcessor billing = BillingProcessor.newBillingProcessor(context(), "", null);
        for (String product : ownedProducts) billing.consumePurchase(product);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity and returns the screen it opens (the main menu). */
    static Activity launch() throws Exception {
        return AppStart.launch();
    }

    /** Starts the activity that the given one started last. */
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity was started");
        return AppStart.start(intent);
    }

    /** Clicks a view of an activity by id and runs what the click posted. */
    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        view.performClick();
        idle(0);
    }

    /** Runs the main looper's tasks due in the next milliseconds. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Whether the view is laid out whole inside its parent, so that a player sees all of it. */
    static boolean shownWhole(View view) {
        View parent = (View) view.getParent();
        return view.getWidth() > 0 && view.getHeight() > 0
                && view.getRight() <= parent.getWidth() && view.getBottom() <= parent.getHeight();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every visible text under a view, one per line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        AppStart.printTexts(view, out);
        return out.toString();
    }

    static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** Finds the first view under root that shows the text. */
    static View viewWithText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The app's database as copied on first start. */
    static SQLiteDatabase db() {
        return SQLiteDatabase.openDatabase(context().getDatabasePath(IConst.DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    static String queryString(String sql, String... args) {
        SQLiteDatabase db = db();
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    static int queryInt(String sql, String... args) {
        return Integer.parseInt(queryString(sql, args));
    }

    static void exec(String sql, Object... args) {
        SQLiteDatabase db = db();
        db.execSQL(sql, args);
        db.close();
    }

    static int coins() {
        return context().getSharedPreferences(IConst.APP_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getInt(IConst.USER_COINS_BALANCE, IConst.START_COINS_BALANCE);
    }

    static void setCoins(int coins) {
        context().getSharedPreferences(IConst.APP_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putInt(IConst.USER_COINS_BALANCE, coins).commit();
    }
}
