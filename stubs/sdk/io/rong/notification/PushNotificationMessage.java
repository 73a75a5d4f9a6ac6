// Stand-in for the RongCloud IM push message type: nothing sends one here.
package io.rong.notification;

public class PushNotificationMessage {
}
