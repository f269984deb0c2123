/*
 * Persists one integer under the key "score" in a private shared-preferences file. saveScore
 * writes it synchronously with commit, and loadScore returns 0 when nothing has been saved. Each
 * call refreshes prefs.
 */
package com.app.vila.healthproblem;

import android.content.Context;
import android.content.SharedPreferences;

public class ScoreStore {
	public static SharedPreferences prefs;

	public static int currentScore = 0;

	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(
				"health_problem", Context.MODE_PRIVATE);
	}

	public static void saveScore(Context context, int score) {
		prefs = getPrefs(context);

		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("score", score);
		edit.commit();
	}
	
	public static int loadScore(Context context) {
		prefs = getPrefs(context);
		return prefs.getInt("score", 0);
	}
}
