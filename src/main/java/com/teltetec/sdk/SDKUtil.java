/*
 * Static helpers for one game activity: onCreate stores the activity and builds a main-looper
 * handler, and onResume and onPause track whether the activity is in front.
 * sendShowPromoteDialogMessage can be called from any thread; the exit dialog it asks for is built
 * on the main thread, and only if the activity is in front when the message is handled. The store
 * helpers open market: URIs for the app's own page or for the publisher's list. onCreate must come
 * before sendShowPromoteDialogMessage, which uses the handler that onCreate creates.
 */
package com.teltetec.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltetec.sdk.util.AppUtil;

public class SDKUtil {

    // the publisher's name on the store
    private static final String PUBLISHER_NAME = "YOUR_PUBLISHER_NAME";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static final int SHOW_PROMOTE_DIALOG = 1;

    private static Activity mActivity;
    private static Handler mHandler;
    /**
     * Written only by onResume and onPause, and read on the main thread when a message is handled.
     */
    private static boolean isFront;

    public static void onCreate(Activity activity) {
        mActivity = activity;
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The dialog is only shown while the activity is in front.
                if (msg.what == SHOW_PROMOTE_DIALOG && isFront) {
                    showPromoteDialog();
                }
            }
        };
    }

    public static void onResume(Activity activity) {
        isFront = true;
    }

    public static void onPause(Activity activity) {
        isFront = false;
    }

    public static void sendShowPromoteDialogMessage() {
        // A message handled while the activity is paused is dropped, not kept for the next resume.
        mHandler.sendEmptyMessage(SHOW_PROMOTE_DIALOG);
    }

    private static void showPromoteDialog() {
        new AlertDialog.Builder(mActivity).setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                }).setNeutralButton("More Games", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moreGame(mActivity);
                    }
                }).setNegativeButton("Cancel", null).show();
    }

    public static void rateMe(Activity activity) {
        openStore(activity, "market://details?id=" + activity.getPackageName());
    }

    public static void moreGame(Activity activity) {
        openStore(activity, "market://search?q=pub:" + PUBLISHER_NAME);
    }

    private static void openStore(Activity activity, String uri) {
        // startActivity throws ActivityNotFoundException when no installed app handles the URI,
        // and nothing here catches it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    public static boolean isWeChatInstalled(Activity activity) {
        return AppUtil.checkPackage(activity, WECHAT_PACKAGE);
    }

    public static void addBanner(Activity activity, FrameLayout.LayoutParams params) {
        // The ad network is not part of this project: the banner is a plain placeholder bar.
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.DKGRAY);
        banner.setPadding(0, 24, 0, 24);
        // The params decide where the bar sits; addContentView lays it over the views already set.
        activity.addContentView(banner, params);
    }
}
