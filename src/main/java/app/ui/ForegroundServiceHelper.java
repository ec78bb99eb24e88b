/*
 * Puts a service into the foreground with notification id 99, using the media-projection
 * foreground service type.
 */
package app.ui;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

public final class ForegroundServiceHelper {

    public static void startForegroundCompat(Service service, Notification notification){
        service.startForeground(99, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
    }

}
