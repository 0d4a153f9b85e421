package com.vellelin.chatcore;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBGroupChat;
import com.quickblox.chat.QBGroupChatManager;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallbackImpl;
import com.vellelin.application.Globals;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;

public class GroupMessagingService extends Service implements QBMessageListener {
    private static final String TAG = "GroupMessagingService";
    private Context context = this;

    public GroupMessagingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        Log.e(TAG, "Started the service - Tamsin!!!");
        try {
            ChatService.initIfNeed(context);
            ChatService.getInstance().getDialogs(new QBEntityCallbackImpl() {
                @Override
                public void onSuccess(Object o, Bundle bundle) {
                    final ArrayList<QBDialog> qbDialogs = (ArrayList<QBDialog>) o;

                    Log.e(TAG, "Dialogs Size:" + qbDialogs.size());

                    // Only an explicit true "deactivate" extra leaves rooms; a null intent from a
                    // sticky restart rejoins instead.
                    if (intent != null && intent.hasExtra("deactivate") && intent.getBooleanExtra("deactivate", false)) {
                        deactivate(qbDialogs);
                    } else {
                        // After the chat log-in the count is the unread messages of all the user's dialogs.
                        int unread = 0;
                        for (QBDialog qbDialog : qbDialogs)
                            unread += qbDialog.getUnreadMessageCount();
                        getSharedPreferences("racepace_prefs", MODE_PRIVATE).edit().putString("chatcount", "" + unread).commit();
                        sendBroadcast(new Intent("TOAST_EVENT").setPackage(getPackageName()));
                        joinGroupsIfAny(qbDialogs);
                    }
                }

                @Override
                public void onError(List list) {
                    Log.e(TAG, "Error:" + list);
                    GroupMessagingService.this.stopSelf();
                }
            });
        } catch (IllegalStateException e) {
            stopSelf();
        } catch (Exception e) {
            stopSelf();
        }

        // Sticky, so the system may restart the service with a null intent after killing it.
        return START_STICKY;
    }

    protected void deactivate(ArrayList<QBDialog> qbDialogs) {
        try {
            QBGroupChatManager chatManager = QBChatService.getInstance().getGroupChatManager();

            for (QBDialog qbDialog : qbDialogs) {
                // Non-short-circuit & still evaluates getType() when qbDialog is null, so a null
                // entry throws and the outer catch ends the whole loop.
                if (qbDialog != null & chatManager != null & qbDialog.getType().equals(QBDialogType.GROUP)) {
                    QBGroupChat movieChat = chatManager.createGroupChat(qbDialog.getRoomJid());
                    try {
                        // A leave failure on one room is logged and the loop moves on to the next
                        // dialog.
                        movieChat.leave();
                    } catch (SmackException.NotConnectedException e1) {
                        e1.printStackTrace();
                    } catch (XMPPException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void joinGroupsIfAny(ArrayList<QBDialog> qbDialogs) {
        QBGroupChatManager chatManager = QBChatService.getInstance().getGroupChatManager();

        for (QBDialog qbDialog : qbDialogs) {
            if (qbDialog != null & chatManager != null & qbDialog.getType().equals(QBDialogType.GROUP)) {
                Log.e("Group-Dialog", "" + qbDialog.getRoomJid());

                DiscussionHistory history = new DiscussionHistory();
                // Zero stanzas asks the room for no history on join, so earlier messages are not
                // rebroadcast as new ones.
                history.setMaxStanzas(0);

                final QBGroupChat chat = chatManager.createGroupChat(qbDialog.getRoomJid());
                chat.join(history, new QBEntityCallbackImpl() {
                    @Override
                    public void onSuccess() {
                        // The listener is attached only after a successful join; a failed join is
                        // logged and that room stays silent.
                        chat.addMessageListener(GroupMessagingService.this);
                    }

                    @Override
                    public void onError(List list) {
                        Log.e("Group Error", "Error:" + list);
                    }
                });
            }
        }


    }

    @Override
    public void processMessage(QBChat chat, QBChatMessage message) {
        Log.e(TAG, "MSG:" + message);
        // The room echoes the user's own messages; others' raise the chat count.
        SharedPreferences prefs = getSharedPreferences("racepace_prefs", MODE_PRIVATE);
        if (String.valueOf(message.getSenderId()).equals(prefs.getString("quickbox_id", "")))
            return;
        prefs.edit().putString("chatcount", "" + (Long.parseLong(prefs.getString("chatcount", "0")) + 1)).commit();

        Intent intent = new Intent("TOAST_EVENT");
        // Restricting to this package keeps the broadcast inside the app.
        intent.setPackage(context.getPackageName());
        // A missing sender id is sent as 0 so receivers always find an int extra.
        intent.putExtra("id", message.getSenderId() != null ? message.getSenderId() : 0);
        intent.putExtra("dialogid", message.getDialogId());
        // Concatenation turns a null body into the text "null" rather than a null extra.
        intent.putExtra("msg", "" + message.getBody());
        context.sendBroadcast(intent);

        // A local notification is shown only while the base activity is not in the foreground.
        if (!Globals.isBaseActivityForeground) {
            ChatService.localNotification(context, message.getBody());
        }
    }

    @Override
    public void processError(QBChat qbChat, QBChatException e, QBChatMessage qbChatMessage) {

    }

    @Override
    public void processMessageDelivered(QBChat qbChat, String s) {

    }

    @Override
    public void processMessageRead(QBChat qbChat, String s) {

    }
}
