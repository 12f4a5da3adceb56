/*
 * Launches the app the way the launcher does, reading the activity class from the manifest's
 * launch intent, and checks the laid-out screen. The game's GL view must fill the content height,
 * and the banner must sit at the bottom edge. print() writes the view tree to standard output with
 * each view's position, size and any text.
 */
package com.calterix.charmcandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device does, from the manifest's launcher intent, and prints what the
 * screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntentShowsTheGameAndTheBanner() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activityClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println(activity.getClass().getName() + " is running; the screen holds:");
        print(content, "  ");
        // Two steps down, because the Cocos2dxActivity stub wraps its view in a FrameLayout before
        // setting it as content.
        View game = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(game instanceof Cocos2dxGLSurfaceView);
        assertEquals(content.getHeight(), game.getHeight());
        TextView banner = (TextView) content.getChildAt(1);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // A bottom equal to the content height puts the bar on the bottom edge.
        assertEquals(content.getHeight(), banner.getBottom());
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + " at " + view.getLeft() + "," + view.getTop()
                + " " + view.getWidth() + "x" + view.getHeight()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level down adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
