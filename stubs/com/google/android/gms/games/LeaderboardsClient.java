// Stand-in for Google Play Games (Google Play services): with an account, submitted scores are kept
// in a static map per leaderboard id and the leaderboard intent succeeds; with no account (null)
// nothing succeeds and nothing is kept.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    private static final Map<String, List<Long>> submittedScores = new HashMap<String, List<Long>>();

    private final GoogleSignInAccount account;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (account == null) {
            return new Task<Intent>(false, null);
        }
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
        intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        return new Task<Intent>(true, intent);
    }

    public void submitScore(String leaderboardId, long score) {
        if (account == null) {
            return;
        }
        synchronized (submittedScores) {
            List<Long> scores = submittedScores.get(leaderboardId);
            if (scores == null) {
                scores = new ArrayList<Long>();
                submittedScores.put(leaderboardId, scores);
            }
            scores.add(score);
        }
    }

    /** Test hook: a copy of the scores submitted to the leaderboard, in order; empty if none. */
    public static List<Long> getSubmittedScores(String leaderboardId) {
        synchronized (submittedScores) {
            List<Long> scores = submittedScores.get(leaderboardId);
            if (scores == null) {
                return Collections.emptyList();
            }
            return new ArrayList<Long>(scores);
        }
    }
}
