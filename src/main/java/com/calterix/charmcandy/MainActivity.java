/*
 * A Cocos2d-x activity that loads the native "game" library, wires the native bridge, the ad SDK
 * and a Google Play games sign-in helper, and moves leaderboard requests from native code onto the
 * UI thread. Sign-in state lives in three places: the static isSign, the instance flag isRank, and
 * the "existsSign" entry in the "ranks" SharedPreferences, which submitScore reads instead of
 * asking the helper. A request either submits a score when the stored flag is set, or starts
 * sign-in; onSignInSucceeded then reopens the leaderboard if isRank was set. Lifecycle callbacks
 * are forwarded to JniUtil, SDKUtil and GameHelperApi.
 */
package com.calterix.charmcandy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.teltetec.gpgame.GameHelper;
import com.teltetec.gpgame.GameHelperApi;
import com.teltetec.sdk.SDKUtil;
import com.teltetec.sdk.util.LogUtil;
import com.topgame.sdk.ad.LoopFullAd;
import com.util.JniApi;
import com.util.JniApiCall;
import com.util.JniUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity implements GameHelper.GameHelperListener {
    static {
        // The static initializer runs before any instance exists, so native methods resolve as
        // soon as the activity is created.
        System.loadLibrary("game");
    }
    /**
     * Optional listener told of sign-in state changes. Every use checks it for null, so leaving it
     * unset is allowed.
     */
    private Call call;
    static int ACTION_RANKS = 3000;
    static int ACTION_RANKS_LOGIN = 3001;// 排行榜同时弹出登录
    static int ACTION_RANKS_SUBMIT = 3002;// Google 统计登陆本地提交
    /**
     * Set when the leaderboard was asked for while signed out, so a later successful sign-in can
     * show it.
     */
    boolean isRank;
    static boolean isSign;
    public float getScoreRate() {
        return 1.1f;
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Arguments are red, green, blue, alpha, depth and stencil bits: RGB 5-6-5, no alpha,
        // 16-bit depth and 8-bit stencil.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    //GameHelper
    public void toRank(){
        // When signed out, isRank is marked and sign-in starts. onSignInSucceeded then calls back
        // here, and because that call finds the user signed in, it clears isRank and does not
        // loop.
        if(GameHelperApi.isSignedIn()){
            isRank = false;
            GameHelperApi.showLeaderboardById();
        }else{
            isRank = true;
            toSign();
        }

    }
    public void toSign(){
        // When already signed in, this signs out and starts a fresh sign-in, reporting false to
        // the listener while the new attempt runs.
        if (!GameHelperApi.isSignedIn()) {
            GameHelperApi.beginUserInitiatedSignIn();
        } else {
            GameHelperApi.signOut();
            isSign = false;
            GameHelperApi.beginUserInitiatedSignIn();
            if (call != null) {
                call.signState(false);
            }
        }
    }

    @Override
    public void onSignInFailed() {
        isSign = false;
        // commit() writes synchronously, so submitScore sees the cleared flag straight away.
        share.edit().putBoolean("existsSign", false).commit();
        if (call != null) {
            call.signState(false);
        }
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public interface Call {
        public void signState(boolean isSign);
    }

    @Override
    public void onSignInSucceeded() {
        share.edit().putBoolean("existsSign", true).commit();
        isSign = true;
        if (call != null) {
            call.signState(true);
        }
        if(isRank){
            toRank();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        GameHelperApi.onActivityResult(requestCode, responseCode, data);
    }

    public void submitScore(int type,long score){
        try {
            System.out.println(String.format(">>>>>>>>submitScore>>>type:%d   score:%d",type,score));
            // The gate reads the persisted flag, not GameHelperApi.isSignedIn(). Only type 0
            // submits; any other type is ignored. When the flag is unset, toRank starts sign-in
            // instead. GameHelperApi still drops scores that are not above the last one it queued.
            if(share.getBoolean("existsSign", false)){
                switch (type) {
                    case 0:
                        GameHelperApi.submitLeaderboardDefault(score);
                        break;

                    default:
                        break;
                }
            }else{
                toRank();
            }

        } catch (Exception e) {
            // Any exception during submission is only logged.
            LogUtil.i("submitScore error");
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKUtil.onCreate(this);
        // The listener field is initialized during construction, before onCreate runs, so it is
        // non-null here.
        JniUtil.init(listener);
        // Must be assigned before any sign-in callback or submitScore call, since they read share
        // without a null check.
        share = getSharedPreferences("ranks", MODE_PRIVATE);
        GameHelperApi.initGameHelper(this, this);
        addBannerBottom();
        LoopFullAd.loadingLoopInterstitialAd(this);
    }
    SharedPreferences share;
    /**
     * jniCallRank may arrive off the UI thread, so both handled types post their work with
     * runOnUiThread. ACTION_RANKS_LOGIN and other types are ignored, and actionCode is passed on
     * as the score.
     */
    JniApi listener = new JniApiCall(this) {
        @Override
        public void jniCallRank(int type, int actionCode,int score, int extra) {
            if(type==ACTION_RANKS){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        localCallRank(actionCode);
                    }
                });
            }else if(type==ACTION_RANKS_SUBMIT){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        localCallRank_commit(actionCode);
                    }
                });
            }
        }
    };

    private void addBannerBottom() {
        // 添加广告
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The banner spans the full width and is pinned to the bottom of the screen.
        mLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        SDKUtil.addBanner(this, mLayoutParams);
    }

    public void callPay(final int actionCode) {

    }

    // 退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For Back, super.onKeyDown is skipped and the SDK is asked to show its dialog instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SDKUtil.sendShowPromoteDialogMessage();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JniUtil.onResume();
        SDKUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JniUtil.onPause();
        SDKUtil.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameHelperApi.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameHelperApi.onStop();
    }

    public void localCallRank_commit(int score) {
        LogUtil.i(">>>>>jniCallRank commit type:" + score);
        // The commit path only submits; it never opens the leaderboard UI.
        submitScore(0,score);
    }


    public void localCallRank(int score) {
        /*判断是否签到*/
        submitScore(0,score);
        // submitScore has already run and may have started sign-in. The leaderboard opens here
        // only if the stored flag is set.
        if(share.getBoolean("existsSign", false)){
            toRank();
        }
    }
}
