/*
 * Stand-in for the launcher badge library: sends the launchers' badge broadcast for the app's
 * launcher activity.
 */
package com.ibeiliao.badgenumberlibrary;

import android.content.Context;
import android.content.Intent;

public class BadgeNumberManager {
    private final Context context;

    private BadgeNumberManager(Context context) {
        this.context = context;
    }

    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager(context);
    }

    public void setBadgeNumber(int number) {
        String packageName = context.getPackageName();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(packageName);
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", number);
        intent.putExtra("badge_count_package_name", packageName);
        intent.putExtra("badge_count_class_name", launcher.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
