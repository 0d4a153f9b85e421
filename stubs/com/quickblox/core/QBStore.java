// Not an SDK class: the one in-process store behind the QuickBlox stand-in (users, sessions, dialogs,
// messages, files, push subscriptions), shared by every caller in the process.
package com.quickblox.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.messages.model.QBSubscription;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.SmackException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

public final class QBStore {
    public static final Map<Integer, QBUser> users = new LinkedHashMap<>();
    /** session token -> user id, for every user session opened */
    public static final Map<String, Integer> tokens = new HashMap<>();
    /** provider:token -> user id */
    public static final Map<String, Integer> socialUsers = new HashMap<>();
    /** by dialog id, least recently active first */
    public static final Map<String, QBDialog> dialogs = new LinkedHashMap<>();
    /** dialogId/userId -> unread messages */
    public static final Map<String, Integer> unread = new HashMap<>();
    public static final List<QBChatMessage> messages = new ArrayList<>();
    public static final Map<Integer, byte[]> files = new HashMap<>();
    /** subscription -> owner id */
    public static final Map<QBSubscription, Integer> subscriptions = new LinkedHashMap<>();
    public static volatile String token;
    public static Integer userId;
    private static int lastId = 1000;

    public static synchronized int newId() {
        return ++lastId;
    }

    /** Adds a user (also for the app's server stand-in); returns it with its id, or null when the login is taken. */
    public static synchronized QBUser createUser(QBUser user) {
        for (QBUser u : users.values()) {
            if (u.getLogin() != null && u.getLogin().equals(user.getLogin())) return null;
        }
        QBUser saved = copy(user);
        saved.setId(newId());
        users.put(saved.getId(), saved);
        return copy(saved);
    }

    /** The stored user with u's id (or else login) whose password, or one of whose session tokens, u holds. */
    public static synchronized QBUser check(QBUser u) {
        QBUser s = null;
        if (u.getId() != null) s = users.get(u.getId());
        else for (QBUser x : users.values()) if (x.getLogin() != null && x.getLogin().equals(u.getLogin())) s = x;
        if (s == null || u.getPassword() == null) return null;
        return u.getPassword().equals(s.getPassword()) || s.getId().equals(tokens.get(u.getPassword())) ? s : null;
    }

    /** Opens a session for the stored user (null: no such user or wrong password); returns the user without password. */
    public static synchronized QBUser signIn(QBUser stored) {
        if (stored == null) throw new IllegalStateException("Unauthorized");
        startSession(stored.getId());
        QBUser u = copy(stored);
        u.setPassword(null);
        return u;
    }

    public static synchronized String startSession(Integer user) {
        token = UUID.randomUUID().toString().replace("-", "");
        if (user != null) tokens.put(token, user);
        userId = user;
        return token;
    }

    public static synchronized Integer me() {
        if (userId == null) throw new IllegalStateException(token == null ? "Token is required" : "Forbidden. Need user.");
        return userId;
    }

    public static void requireToken() {
        if (token == null) throw new IllegalStateException("Token is required");
    }

    /** The dialog as the given user sees it (own unread count). */
    public static synchronized QBDialog view(QBDialog d, int user) {
        QBDialog c = copy(d);
        Integer n = unread.get(d.getDialogId() + "/" + user);
        c.setUnreadMessageCount(n == null ? 0 : n);
        return c;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T copy(T o) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(o);
            out.close();
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Does the work on the main looper under the store lock, as the SDK answers Android callers: then
     * onSuccess(result, Bundle) for entity answers, onSuccess() for the others, or onError with the
     * message of an IllegalStateException or SmackException thrown by the work.
     */
    public static <T> void reply(final QBEntityCallback<T> cb, final Callable<T> work, final boolean entity) {
        post(() -> {
            T result;
            try {
                synchronized (QBStore.class) {
                    result = work.call();
                }
            } catch (IllegalStateException | SmackException e) {
                cb.onError(new ArrayList<>(Collections.singletonList(e.getMessage())));
                return;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (entity) cb.onSuccess(result, new Bundle());
            else cb.onSuccess();
        });
    }
}
