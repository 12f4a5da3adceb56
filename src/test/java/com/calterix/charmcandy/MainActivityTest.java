/*
 * Robolectric tests that drive MainActivity through JniUtil's static entry points, the activity's
 * own methods and its lifecycle, against the Play services stubs. start() can install the Play
 * services package, runs the activity up to resumed and records its sign-in answers in signStates.
 * The stub client and SDKUtil both answer on the main looper, so a test calls idle() before it
 * checks what a call caused. answerSignIn plays the player's reply to the sign-in screen.
 */
package com.calterix.charmcandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.android.gms.common.ConnectionResult;
import com.teltetec.gpgame.GameHelper;
import com.teltetec.gpgame.GameHelperApi;
import com.util.JniUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives MainActivity as the native game and the player do.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Every boolean the activity passes to the call set in start(), in order.
     */
    private final List<Boolean> signStates = new ArrayList<>();

    @Before
    public void newProcess() throws Exception {
        // GameHelperApi's state is static: each test begins as a new process, with no helper and no scores
        for (Field field : GameHelperApi.class.getDeclaredFields()) {
            field.setAccessible(true);
            // Only long and GameHelper fields are reset; fields of other types keep what an
            // earlier test left.
            if (field.getType() == long.class) {
                field.setLong(null, 0);
            } else if (field.getType() == GameHelper.class) {
                field.set(null, null);
            }
        }
    }

    private void start(boolean playServices) {
        // Without this package the activity finds no Play services, and
        // withoutPlayServicesNothingIsSetUp expects nothing to be set up.
        if (playServices) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        }
        // setup() runs create, start and resume, so the automatic sign-in has already been
        // answered when it returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.setCall(signStates::add);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call takes one started intent off the queue and gives null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Answers the sign-in screen that the app has started. */
    private void answerSignIn(int resultCode) {
        Intent signIn = nextStarted();
        assertEquals("com.google.android.gms.SIGN_IN", signIn.getAction());
        // Delivers the reply to the activity under the request code the intent was started with.
        shadowOf(activity).receiveResult(signIn, resultCode, null);
        idle();
    }

    private boolean existsSign() {
        return activity.getSharedPreferences("ranks", Activity.MODE_PRIVATE).getBoolean("existsSign", false);
    }

    private static int scoresSent() {
        // The Games stub logs each submitted score under the tag "Games", so the log count is the
        // number of scores sent.
        return ShadowLog.getLogsForTag("Games").size();
    }

    @Test
    public void rankWhileSignedOutSignsInThenSubmitsAndOpensTheLeaderboard() {
        start(true);
        JniUtil.jniCallRank(3000, 100, 0, 0);
        idle();
        answerSignIn(Activity.RESULT_OK);
        assertTrue(existsSign());
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", nextStarted().getAction());

        JniUtil.jniCallRank(3000, 200, 0, 0);
        idle();
        // The first call's 100 came while signed out and was not submitted, so the first logged
        // score is 200.
        assertEquals("submitScore YOUR_LEADERBOARD_ID 200", ShadowLog.getLogsForTag("Games").get(0).msg);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", nextStarted().getAction());
    }

    @Test
    public void submitNeedsARecordedSignInAndAHigherScore() {
        start(true);
        JniUtil.jniCallRank(3002, 50, 0, 0);
        idle();
        // While signed out, action 3002 submits nothing and starts the sign-in screen.
        assertEquals(0, scoresSent());
        answerSignIn(Activity.RESULT_OK);

        JniUtil.jniCallRank(3002, 50, 0, 0);
        JniUtil.jniCallRank(3002, 50, 0, 0);
        JniUtil.jniCallRank(3002, 49, 0, 0);
        idle();
        // Trace: 50 is sent; the second 50 and the 49 are not above 50, so the count stays 1; 51
        // then makes it 2.
        assertEquals(1, scoresSent());
        JniUtil.jniCallRank(3002, 51, 0, 0);
        idle();
        assertEquals(2, scoresSent());

        // boards 1-3 keep thresholds of their own
        GameHelperApi.submitLeaderboard1(10);
        GameHelperApi.submitLeaderboard1(10);
        GameHelperApi.submitLeaderboard2ByInt(10);
        GameHelperApi.submitLeaderboard3(10);
        GameHelperApi.submitLeaderboardDefaultByInt(10);
        idle();
        // These five calls add three scores, taking the count from 2 to 5; the repeated 10 on
        // board 1 is not above that board's own threshold.
        assertEquals(5, scoresSent());

        // a score that finds the session over, while the sign-in is still recorded, can be sent once signed in again
        controller.stop();
        JniUtil.jniCallRank(3002, 60, 0, 0);
        idle();
        // stop() disconnects the client, so 60 is not sent, while the sign-in stays recorded.
        assertEquals(5, scoresSent());
        controller.start();
        idle();
        JniUtil.jniCallRank(3002, 60, 0, 0);
        idle();
        // The same 60 is sent after reconnecting, so the unsent try did not raise the threshold.
        assertEquals(6, scoresSent());
    }

    @Test
    public void signInAnswersReachThePreferenceAndTheCall() {
        start(true);
        // the automatic sign-in at start fails while the account is signed out
        assertEquals(ConnectionResult.SIGN_IN_REQUIRED, GameHelperApi.getSignInError().serviceErrorCode);

        activity.toSign();
        idle();
        answerSignIn(Activity.RESULT_CANCELED);
        // Cancelling records no sign-in, though the stub's resolution has already marked the
        // account signed in.
        assertFalse(existsSign());
        assertEquals(Activity.RESULT_CANCELED, GameHelperApi.getSignInError().activityResultCode);

        // the sign-in screen left the account signed in: the next sign-in needs no answer
        activity.toSign();
        idle();
        assertTrue(existsSign());
        assertTrue(GameHelperApi.isSignedIn());
        assertFalse(GameHelperApi.hasSignInError());

        // signed in, toSign signs out and starts a new sign-in
        activity.toSign();
        // False at once: the stub's disconnect clears its flag without the looper, while the new
        // sign-in answers only after idle().
        assertFalse(GameHelperApi.isSignedIn());
        idle();
        answerSignIn(Activity.RESULT_OK);
        assertEquals(Arrays.asList(false, true, false, true), signStates);
    }

    @Test
    public void withoutPlayServicesNothingIsSetUp() {
        start(false);
        JniUtil.jniCallRank(3000, 100, 0, 0);
        GameHelperApi.onShowAchievementsRequested();
        GameHelperApi.showAlert("message");
        GameHelperApi.reconnectClient();
        idle();
        assertNull(nextStarted());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(GameHelperApi.getApiClient());
        // Without a helper the invitation id reads as an empty string, whereas a connected helper
        // with no invitation gives null further below.
        assertEquals("", GameHelperApi.getInvitationId());
    }

    @Test
    public void gameHelperApiCalls() {
        start(true);
        GameHelperApi.onShowAchievementsRequested();
        idle();
        // While signed out, these requests show an alert instead of starting a screen.
        assertEquals("Please sign in to view achievements.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        GameHelperApi.onShowLeaderboardsRequested();
        idle();
        assertEquals("Please sign in to view leaderboards.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        activity.toSign();
        idle();
        answerSignIn(Activity.RESULT_OK);
        GameHelperApi.onShowAchievementsRequested();
        idle();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", nextStarted().getAction());
        GameHelperApi.onShowLeaderboardsRequested();
        idle();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", nextStarted().getAction());

        List<Boolean> answers = new ArrayList<>();
        GameHelperApi.setGameHelperListener(new GameHelper.GameHelperListener() {
            @Override
            public void onSignInFailed() {
                answers.add(false);
            }

            @Override
            public void onSignInSucceeded() {
                answers.add(true);
            }
        });
        GameHelperApi.enableDebugLog(true);
        // The listener set just above hears the reconnect's single success.
        GameHelperApi.reconnectClient();
        idle();
        assertEquals(Arrays.asList(true), answers);
        // With debug logging on, GameHelper's notice goes out under LogUtil's tag as the newest
        // line.
        assertEquals("GameHelper: sign-in succeeded", ShadowLog.getLogsForTag("teltetec").get(
                ShadowLog.getLogsForTag("teltetec").size() - 1).msg);
        // Null, since the stub client connects with no hint that could carry an invitation.
        assertNull(GameHelperApi.getInvitationId());

        GameHelperApi.showAlert("Title", "Message");
        assertEquals("Title", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void backKeyAndExitActionsOpenThePromoteDialog() {
        start(false);
        // A full down-and-up back press opens the exit dialog instead of finishing the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.dismiss();

        for (int action : new int[] {1301, 1302}) {
            JniUtil.jniCall(action);
            idle();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        JniUtil.jniCall(1301);
        idle();
        // The positive button, Exit, finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeActions() {
        start(false);
        // Both actions open the game's own store page.
        for (int action : new int[] {1100, 1201}) {
            JniUtil.jniCall(action);
            idle();
            assertEquals("market://details?id=com.calterix.charmcandy", nextStarted().getDataString());
        }
        JniUtil.jniCall(2002);
        idle();
        assertEquals("market://search?q=pub:YOUR_PUBLISHER_NAME", nextStarted().getDataString());

        // to app reaches the native library; WeChat only asks whether it is installed
        JniUtil.jniCall(2003);
        JniUtil.jniCall(2004);
        idle();
        assertNull(nextStarted());

        JniUtil.jniCall(2000);
        JniUtil.jniCall(2001);
        idle();
        // The ad stub reloads after each show, so two shows in a row both log as shown.
        assertEquals(2, ShadowLog.getLogsForTag("LoopFullAd").stream()
                .filter(log -> log.msg.equals("interstitial shown")).count());
    }

    @Test
    public void lifecycle() {
        start(true);
        activity.toSign();
        idle();
        answerSignIn(Activity.RESULT_OK);

        controller.pause();
        // While paused, the dialog message is dropped, so no dialog exists even after idle().
        JniUtil.jniCall(1301);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        controller.stop();
        assertFalse(GameHelperApi.isSignedIn());

        // start() reconnects, and the stub account is still signed in, so the session returns
        // without a sign-in screen.
        controller.start();
        idle();
        assertTrue(GameHelperApi.isSignedIn());
        controller.resume();
        JniUtil.jniCall(1301);
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
