/*
 * Receives integer action codes from native code through jniCall, overridden from JniApi, and
 * routes each code to an SDK or game call on the activity's UI thread. Codes with no matching
 * branch, or with an empty branch, do nothing. The activity given at construction is shared by
 * getAct and every dispatched call, so it must be non-null before jniCall runs.
 */
package com.util;

import android.app.Activity;

import com.teltetec.sdk.SDKUtil;
import com.teltetec.sdk.util.LogUtil;
import com.topgame.sdk.ad.LoopFullAd;

public class JniApiCall extends JniApi {

    /**
     * Action codes are compared by value in localJniCall; the share and rate codes both lead to
     * SDKUtil.rateMe.
     */
    static int ACTION_SHARE = 1100;
    static int ACTION_SHARE_SUCCESS = 1101;
    static int ACTION_SHARE_FAIL = 1102;
    static int ACTION_RATE = 1201;
    static int ACTION_RATE_SYS = 1202;
    static int ACTION_EXIT = 1301;
    static int ACTION_EXIT_BACK = 1302; // back

    static int ACTION_AD_PAUSE = 2000;
    static int ACTION_AD_RESULT = 2001;
    static int ACTION_MORE = 2002;
    static int ACTION_TO_APP = 2003;
    static int ACTION_TO_WECHAT = 2004;
    static int ACTION_TO_WECHAT_AUTO = 2005;

    private Activity activity;
	
	public JniApiCall(Activity act) {
		activity = act;
	}

	@Override
    public Activity getAct() {
        return activity;
    }

    @Override
    public void jniCall(int action) {
        localJniCall(action);
    }

    /**
     * The action is final so the anonymous Runnable can capture it; the log line runs on the
     * caller's thread before the post, so it appears even when the Runnable runs later.
     */
    public void localJniCall(final int action) {
        LogUtil.i(">>>>>jniCall action:" + action);

        // Dispatch the native action on the UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Codes are tested in order; for example, 2003 fails every earlier test and
                // reaches JniUtil.callGameStart.
                if (ACTION_SHARE == action) {
                    SDKUtil.rateMe(activity);
                } else if (ACTION_SHARE_SUCCESS == action) {

                } else if (ACTION_MORE == action) {
                    SDKUtil.moreGame(activity);
                } else if (ACTION_RATE == action) {

                    SDKUtil.rateMe(activity);
                } else if (ACTION_RATE_SYS == action) {

                } else if (ACTION_TO_WECHAT_AUTO == action) {

                } else if (ACTION_TO_WECHAT == action) {
                    if (SDKUtil.isWeChatInstalled(activity)) {

                    }
                } else if (ACTION_TO_APP == action) {
                    JniUtil.callGameStart();
                } else if (ACTION_EXIT == action) {
                    // Exit and back both post the same promote-dialog message.
                    SDKUtil.sendShowPromoteDialogMessage();
                } else if (ACTION_EXIT_BACK == action) {
                    SDKUtil.sendShowPromoteDialogMessage();

                } else if (ACTION_AD_PAUSE == action) {
                    // Ad pause and ad result both show the looping interstitial.
                    LoopFullAd.showLoopInterstitialAd();
                } else if (ACTION_AD_RESULT == action) {
                    LoopFullAd.showLoopInterstitialAd();
                }
            }
        });
    }

}
