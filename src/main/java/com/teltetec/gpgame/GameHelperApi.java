/*
 * A static wrapper around one GameHelper for Google Play Games that keeps the activity, listener
 * and helper in static fields. Leaderboard and achievement actions are posted to a Handler, so
 * submissions and UI launches run on that handler's looper. initGameHelper must run first. If the
 * Google Play services package is missing, mHelper stays null and every delegating method either
 * does nothing or returns a default: false, null, "", or true for hasSignInError. Each of the four
 * leaderboards keeps its own last queued score and drops submissions that are not strictly above
 * it.
 */
package com.teltetec.gpgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.teltetec.sdk.util.AppUtil;
import com.teltetec.sdk.util.LogUtil;

public class GameHelperApi {

	private static final String GMS_PACKAGE = "com.google.android.gms";

	// 排行榜ID
	private static final String LEADERBOARD_ID_001 = "YOUR_LEADERBOARD_ID";
	private static final String LEADERBOARD_ID_002 = "YOUR_LEADERBOARD_ID";
	private static final String LEADERBOARD_ID_003 = "YOUR_LEADERBOARD_ID";

	private static final String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";

	/**
	 * These message codes are used only as msg.what for mHandler.
	 */
	private static final int SHOW_LEADERBOARD_BYID = 9001;
	private static final int SUBMIT_SCORE_LONG = 9002;
	private static final int SUBMIT_SCORE_INT = 9003;
	private static final int SHOW_ACHIEVEMENTS_REQUESTED = 9004;
	private static final int SHOW_LEADERBOARDS_REQUESTED = 9005;

	private static final int SUBMIT_SCORE_001_LONG = 9006;
	private static final int SUBMIT_SCORE_002_LONG = 9007;
	private static final int SUBMIT_SCORE_003_LONG = 9008;

	/**
	 * The threshold starts at 0, so zero and negative scores are always rejected by the submit
	 * methods.
	 */
	private static long lastAllScore = 0;
	private static long lastAllScore001 = 0;
	private static long lastAllScore002 = 0;
	private static long lastAllScore003 = 0;

	private static Activity mActivity = null;
	private static GameHelper mHelper;
	private static GameHelper.GameHelperListener mGameHelperListener = null;

	/**
	 * 初始化
	 */
	public static void initGameHelper(final Activity activity, final GameHelper.GameHelperListener gameHelperListener) {
		// Without the services package nothing is stored, so mActivity and mHelper stay null.
		if (AppUtil.checkPackage(activity, GMS_PACKAGE)) {
			LogUtil.i("---initGameHelper---");
			mActivity = activity;
			mGameHelperListener = gameHelperListener;
			// A second call reuses the existing helper and only runs setup again with the new
			// listener. getGameHelper builds with mActivity, so it must follow the assignment
			// above.
			if (mHelper == null) {
				getGameHelper();
			}
			try {
				// Any exception from setup is logged and swallowed, and initialization carries on.
				mHelper.setup(mGameHelperListener);
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
		} else {
			LogUtil.i("Google play services not install");
		}
	}

	private static GameHelper getGameHelper() {
		if (mHelper == null) {
			mHelper = new GameHelper(mActivity, GameHelper.CLIENT_GAMES);
		}
		return mHelper;
	}

	/**
	 * This is created when the class is first initialized, bound to that thread's looper. The
	 * no-argument Handler constructor throws if that thread has no looper.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_LEADERBOARD_BYID:
				// When signed out, this starts sign-in rather than showing anything.
				if (isSignedIn() && mActivity != null) {
					mActivity.startActivityForResult(
							Games.Leaderboards.getLeaderboardIntent(getApiClient(), LEADERBOARD_ID),
							GameHelper.RC_UNUSED);
				} else {
					LogUtil.d("beginUserInitiatedSignIn");
					beginUserInitiatedSignIn();
				}
				break;
			case SUBMIT_SCORE_LONG:
				// msg.obj holds the boxed Long set by submitLeaderboardDefault. The cast must
				// match what the sender stored.
				long submitScoreL = (Long) msg.obj;
				if (isSignedIn()) {
					LogUtil.i("score:" + submitScoreL);
					Games.Leaderboards.submitScore(getApiClient(), LEADERBOARD_ID, submitScoreL);
				} else {
					LogUtil.e("Please sign in to submitScore.");
				}
				break;
			case SUBMIT_SCORE_INT:
				int submitScoreInt = (Integer) msg.obj;
				if (isSignedIn()) {
					LogUtil.i("score:" + submitScoreInt);
					Games.Leaderboards.submitScore(getApiClient(), LEADERBOARD_ID, submitScoreInt);
				} else {
					LogUtil.e("Please sign in to submitScore.");
				}
				break;
			case SHOW_ACHIEVEMENTS_REQUESTED:
				if (isSignedIn() && mActivity != null) {
					mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),
							GameHelper.RC_UNUSED);
				} else {
					// Achievements and the all-leaderboards view show a dialog when signed out,
					// instead of starting sign-in.
					showAlert("Please sign in to view achievements.");
				}
				break;
			case SHOW_LEADERBOARDS_REQUESTED:
				if (isSignedIn() && mActivity != null) {
					mActivity.startActivityForResult(
							Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), GameHelper.RC_UNUSED);
				} else {
					showAlert("Please sign in to view leaderboards.");
				}
				break;
			case SUBMIT_SCORE_001_LONG:
				long submitScore001L = (Long) msg.obj;
				if (isSignedIn()) {
					LogUtil.i("score:" + submitScore001L);
					Games.Leaderboards.submitScore(getApiClient(), LEADERBOARD_ID_001, submitScore001L);
				} else {
					LogUtil.e("Please sign in to submitScore.");
				}
				break;
			case SUBMIT_SCORE_002_LONG:
				long submitScore002L = (Long) msg.obj;
				if (isSignedIn()) {
					LogUtil.i("score:" + submitScore002L);
					Games.Leaderboards.submitScore(getApiClient(), LEADERBOARD_ID_002, submitScore002L);
				} else {
					LogUtil.e("Please sign in to submitScore.");
				}
				break;
			case SUBMIT_SCORE_003_LONG:
				long submitScore003L = (Long) msg.obj;
				if (isSignedIn()) {
					LogUtil.i("score:" + submitScore003L);
					Games.Leaderboards.submitScore(getApiClient(), LEADERBOARD_ID_003, submitScore003L);
				} else {
					LogUtil.e("Please sign in to submitScore.");
				}
				break;
			}
		}

	};

	/**
	 * Show the achievements API UI.
	 */
	public static void onShowAchievementsRequested() {
		mHandler.sendEmptyMessage(SHOW_ACHIEVEMENTS_REQUESTED);
	}

	/**
	 * Show the leaderboards API UI.
	 */
	public static void onShowLeaderboardsRequested() {
		mHandler.sendEmptyMessage(SHOW_LEADERBOARDS_REQUESTED);
	}

	/**
	 * Show the default leaderboard UI.
	 */
	public static void showLeaderboardById() {
		mHandler.sendEmptyMessage(SHOW_LEADERBOARD_BYID);
	}

	public static void submitLeaderboardDefault(long score) {
		// Example: with lastAllScore at 100, a score of 100 is rejected. A score of 150 is queued
		// and, if the user is signed in, raises the threshold to 150.
		if (score <= lastAllScore) {
			LogUtil.e("Invalid score " + score);
		} else {
			Message msg = new Message();
			msg.what = SUBMIT_SCORE_LONG;
			msg.obj = score;
			// Recorded when queued, and only while signed in: a score that the handler drops for
			// being signed out leaves the threshold, so it can be sent again.
			if (isSignedIn()) {
				lastAllScore = score;
			}
			mHandler.sendMessage(msg);
		}
	}

	public static void submitLeaderboardDefaultByInt(int score) {
		// The int is widened to long, so it shares the default leaderboard's threshold.
		submitLeaderboardDefault(score);
	}

	public static void submitLeaderboard1(long score) {
		// This uses the same strictly-greater rule as the default board, but with its own
		// threshold.
		if (score <= lastAllScore001) {
			LogUtil.e("Invalid score " + score);
		} else {
			Message msg = new Message();
			msg.what = SUBMIT_SCORE_001_LONG;
			msg.obj = score;
			if (isSignedIn()) {
				lastAllScore001 = score;
			}
			mHandler.sendMessage(msg);
		}
	}

	public static void submitLeaderboard1ByInt(int score) {
		submitLeaderboard1(score);
	}

	public static void submitLeaderboard2(long score) {
		// This has its own threshold and is independent of the other boards.
		if (score <= lastAllScore002) {
			LogUtil.e("Invalid score " + score);
		} else {
			Message msg = new Message();
			msg.what = SUBMIT_SCORE_002_LONG;
			msg.obj = score;
			if (isSignedIn()) {
				lastAllScore002 = score;
			}
			mHandler.sendMessage(msg);
		}
	}

	public static void submitLeaderboard2ByInt(int score) {
		submitLeaderboard2(score);
	}

	public static void submitLeaderboard3(long score) {
		// This has its own threshold, following the same rule as the other boards.
		if (score <= lastAllScore003) {
			LogUtil.e("Invalid score " + score);
		} else {
			Message msg = new Message();
			msg.what = SUBMIT_SCORE_003_LONG;
			msg.obj = score;
			if (isSignedIn()) {
				lastAllScore003 = score;
			}
			mHandler.sendMessage(msg);
		}
	}

	public static void submitLeaderboard3ByInt(int score) {
		submitLeaderboard3(score);
	}

	public static void onStart() {
		// GameHelper.onStart needs the activity, so it is skipped until initGameHelper has stored
		// one.
		if (mHelper != null && mActivity != null) {
			mHelper.onStart(mActivity);
		}
	}

	public static void onStop() {
		if (mHelper != null) {
			mHelper.onStop();
		}
	}

	public static void setGameHelperListener(final GameHelper.GameHelperListener gameHelperListener) {
		if (gameHelperListener != null) {
			mGameHelperListener = gameHelperListener;
			if (mHelper != null) {
				mHelper.setGameHelperListener(mGameHelperListener);
			}
		}
	}

	public static void onActivityResult(int request, int response, Intent data) {
		if (mHelper != null) {
			mHelper.onActivityResult(request, response, data);
		}
	}

	public static GoogleApiClient getApiClient() {
		// Returns null before initialization; the handler calls this only after isSignedIn()
		// returns true.
		return mHelper != null ? mHelper.getApiClient() : null;
	}

	public static boolean isSignedIn() {
		return mHelper != null ? mHelper.isSignedIn() : false;
	}

	public static void beginUserInitiatedSignIn() {
		if (mHelper != null) {
			mHelper.beginUserInitiatedSignIn();
		}
	}

	public static void signOut() {
		if (mHelper != null) {
			mHelper.signOut();
		}
	}

	public static void showAlert(String message) {
		if (mHelper != null) {
			mHelper.makeSimpleDialog(message).show();
		}
	}

	public static void showAlert(String title, String message) {
		if (mHelper != null) {
			mHelper.makeSimpleDialog(title, message).show();
		}
	}

	public static void enableDebugLog(boolean enabled) {
		if (mHelper != null) {
			mHelper.enableDebugLog(enabled);
		}
	}

	public static String getInvitationId() {
		// Returns an empty string when no helper exists.
		return mHelper != null ? mHelper.getInvitationId() : "";
	}

	public static void reconnectClient() {
		if (mHelper != null) {
			mHelper.reconnectClient();
		}
	}

	public static boolean hasSignInError() {
		// With no helper, this reports an error rather than success.
		return mHelper != null ? mHelper.hasSignInError() : true;
	}

	public static GameHelper.SignInFailureReason getSignInError() {
		return mHelper != null ? mHelper.getSignInError() : null;
	}

}
