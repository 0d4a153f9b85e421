/*
 * Handles the result of creating a private chat dialog from the profile screen: success opens the
 * chat through startSingleChat, and both outcomes hide the profile's layer overlay.
 */
package com.vellelin.otheruserprofile;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.QBEntityCallbackImpl;

import java.util.List;

class ChatCreateCallback extends QBEntityCallbackImpl<QBDialog> {
    final OtherUserProfile otherUserProfile;
    ChatCreateCallback(OtherUserProfile otherUserProfile){
        this.otherUserProfile=otherUserProfile;
    }
    @Override
    public void onSuccess(QBDialog dialog, Bundle args) {
        otherUserProfile.startSingleChat(dialog);
        otherUserProfile.layer.setVisibility(View.GONE);

    }

    @Override
    public void onError(List<String> errors) {
        otherUserProfile.layer.setVisibility(View.GONE);
        // Failures show the whole error list in an alert built on the profile activity, after the
        // overlay is already hidden.
        AlertDialog.Builder dialog = new AlertDialog.Builder(otherUserProfile);
        dialog.setMessage("dialog creation errors: " + errors).create().show();
    }
}
