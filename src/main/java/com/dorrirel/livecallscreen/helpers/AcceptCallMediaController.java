package com.dorrirel.livecallscreen.helpers;

import android.service.notification.NotificationListenerService;

/**
 * The notification listener whose component lets the incoming screen reach the phone app's media
 * session (MediaSessionManager.getActiveSessions) to answer a call on Android 6 to 7. It needs no
 * code of its own; the user enables it under notification access.
 */
public class AcceptCallMediaController extends NotificationListenerService {
}
