/*
 * Asks the package manager for the package's info with no extra flags; the NameNotFoundException
 * thrown for an absent package becomes false.
 */
package com.teltetec.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * Whether the package is installed on the device.
     */
    public static boolean checkPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
