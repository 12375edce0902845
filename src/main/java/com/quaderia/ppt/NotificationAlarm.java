/*
 * On each alarm broadcast, posts a notification that reopens SessionHistoryViewer with a
 * "skipDialog" extra of "activeSession", and shows the incoming "notifID" in a toast. The
 * broadcast must carry extras with a "notifID" string, which also serves as the notification's
 * tag.
 */
package com.quaderia.ppt;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.Toast;

public class NotificationAlarm extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
    	// need to bring user back to active sessions
    	Bundle skipDialog = new Bundle();
    	skipDialog.putString("skipDialog", "activeSession");
    	
        Intent toActiveSessions = new Intent(context, SessionHistoryViewer.class);
        toActiveSessions.putExtras(skipDialog);
        
        // show the notification id to the user
        Toast.makeText(context, intent.getExtras().getString("notifID"), Toast.LENGTH_LONG).show();
        
        // Adding the parent stack declared for SessionHistoryViewer means back from the opened
        // screen returns through its declared parent activities.
        TaskStackBuilder stack = TaskStackBuilder.create(context);
        stack.addParentStack(SessionHistoryViewer.class);
        
        stack.addNextIntent(toActiveSessions);
        PendingIntent pI = stack.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        
        NotificationManager nm = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Personal Poker Tracker")
                .setContentText("You are still in an active poker session!")
                .setContentIntent(pI);
        
        // The tag is paired with a fixed id of 1, so a repeat alarm with the same notifID replaces
        // its notification, while a different notifID adds another.
        nm.notify(intent.getExtras().getString("notifID"), 1, notificationBuilder.build());
    }
}
