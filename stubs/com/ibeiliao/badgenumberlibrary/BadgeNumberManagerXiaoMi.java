/* Stand-in for the launcher badge library's Xiaomi part: the count goes on the notification. */
package com.ibeiliao.badgenumberlibrary;

import android.app.Notification;

public class BadgeNumberManagerXiaoMi {
    public static void setBadgeNumber(Notification notification, int number) {
        notification.number = number;
    }
}
