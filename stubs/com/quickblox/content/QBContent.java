// Stand-in for the QuickBlox Android SDK 2.x content API: files kept in memory in QBStore.
package com.quickblox.content;

import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.QBStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class QBContent {
    /**
     * publicAccess and tags are ignored here, unlike the SDK, which stores them with the file.
     */
    public static void uploadFileTask(final File file, boolean publicAccess, String tags, QBEntityCallback<QBFile> cb) {
        QBStore.reply(cb, () -> {
            QBStore.requireToken();
            int id = QBStore.newId();
            try {
                QBStore.files.put(id, Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                throw new IllegalStateException(e.toString());
            }
            return new QBFile(id);
        }, true);
    }

    public static void downloadFileTask(final int fileId, QBEntityCallback<InputStream> cb, final QBProgressCallback progress) {
        QBStore.reply(cb, () -> {
            QBStore.requireToken();
            byte[] bytes = QBStore.files.get(fileId);
            if (bytes == null) throw new IllegalStateException("Not found");
            // Reports 100 once, not stepwise during the transfer as the SDK does.
            if (progress != null) progress.onProgressUpdate(100);
            return new ByteArrayInputStream(bytes);
        }, true);
    }
}
