package com.welvelia.shades.stack;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import app.animation.state.MessagingController;

/**
 * A posted notification with where it came from: package, id, tag, user; the key joins them.
 */
public class NotificationRow {
    public final String packageName;
    public final String opPackageName;
    public final int id;
    public final String tag;
    public final int uid;
    public final int initialPid;
    public final MessagingController notification;
    public final UserHandle user;
    public final String key;
    public final long postTime;

    public NotificationRow(String packageName, String opPackageName, int id, String tag, int uid, int initialPid, MessagingController notification, UserHandle user) {
        this.packageName = packageName;
        this.opPackageName = opPackageName;
        this.id = id;
        this.tag = tag;
        this.uid = uid;
        this.initialPid = initialPid;
        this.notification = notification;
        this.user = user;
        this.key = user.getIdentifier() + "|" + packageName + "|" + id + "|" + tag + "|" + uid;
        this.postTime = System.currentTimeMillis();
    }

    /** Copies a notification the listener received; the system's key is kept. */
    public NotificationRow(StatusBarNotification sbn) {
        packageName = sbn.getPackageName();
        opPackageName = sbn.getOpPkg();
        id = sbn.getId();
        tag = sbn.getTag();
        uid = sbn.getUid();
        initialPid = sbn.getInitialPid();
        notification = new MessagingController(sbn.getNotification());
        user = sbn.getUser();
        key = sbn.getKey();
        postTime = sbn.getPostTime();
    }

    /** The group the notification belongs to: its group name, else its own key. */
    public String getGroupKey() {
        String group = notification.group;
        return group != null ? user.getIdentifier() + "|" + packageName + "|g:" + group : key;
    }

    /** A context of the posting app (for its resources), or the given one if it is gone. */
    public Context getPackageContext(Context context) {
        try {
            return context.createPackageContext(packageName, Context.CONTEXT_RESTRICTED);
        } catch (PackageManager.NameNotFoundException e) {
            return context;
        }
    }
}
