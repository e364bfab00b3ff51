/*
 * Handles push notifications by taking gameId out of the push data before the normal handling
 * runs, then showing the notification unless the game screen is already showing that game.
 * onReceive stores the id in mGameId and then calls the superclass, which calls onPushReceive;
 * this order gives the check a value to compare. Opening a notification marks the intent and
 * clears every notification the app has shown. The other overrides only call the superclass.
 */
package com.jalnoza.jalnoza;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.parse.ParsePushBroadcastReceiver;

public class CustomizedBroadcastReceiver extends ParsePushBroadcastReceiver {
    public static final String sPUSH_NOTIFICATION = "PARSE_PUSH";
    private String mGameId = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Parse gameId
        String dataString = intent.getExtras().get("com.parse.Data").toString();
        // Removes the outer braces and splits on every comma, so this relies on flat data with
        // quoted values that contain no commas or colons. For example,
        // {"alert":"hi","gameId":"g7"} yields "alert":"hi" and "gameId":"g7".
        String[] dataStringArray =  dataString.substring(1, dataString.length() - 1).split(",");
        for(int i = 0; i < dataStringArray.length; i++) {
            // Removes the quotes around the key before comparing. For "gameId":"g7" the key
            // becomes gameId and the stored value becomes g7. If no entry matches, mGameId keeps
            // its previous value.
            if(dataStringArray[i].split(":")[0].substring(1, dataStringArray[i].split(":")[0].length() - 1).equals("gameId")) {
                mGameId = dataStringArray[i].split(":")[1].substring(1, dataStringArray[i].split(":")[1].length() - 1);
                break;
            }
        }
        super.onReceive(context, intent);
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        JalnoZa application = (JalnoZa) context.getApplicationContext();
        Activity activity = application.getCurrentActivity();

        // The foreground activity is matched by its simple class name before the cast to
        // GameActivity.
        if (activity != null && activity.getClass().getSimpleName().equals("GameActivity")) {
            String currentGameId = ((GameActivity) activity).getCurrentGameId();
            // On the game screen a notification appears only when it shows a different game; a
            // null current game id gets none. Any other foreground activity, or none, gets one.
            if(currentGameId != null && !currentGameId.equals(mGameId)) {
                super.onPushReceive(context, intent);
            }
        } else {
            super.onPushReceive(context, intent);
        }
    }


    @Override
    protected void onPushDismiss(Context context, Intent intent) {
        super.onPushDismiss(context, intent);
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        // The flag is added to the intent before the superclass handles the open.
        intent.putExtra(sPUSH_NOTIFICATION, true);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification the app is showing, not only the one that was
        // opened.
        notificationManager.cancelAll();
        super.onPushOpen(context, intent);
    }

    @Override
    protected Class<? extends Activity> getActivity(Context context, Intent intent) {
        return super.getActivity(context, intent);
    }

    @Override
    protected int getSmallIconId(Context context, Intent intent) {
        return super.getSmallIconId(context, intent);
    }

    @Override
    protected Bitmap getLargeIcon(Context context, Intent intent) {
        return super.getLargeIcon(context, intent);
    }

    @Override
    protected Notification getNotification(Context context, Intent intent) {
        return super.getNotification(context, intent);
    }

}
