// Replacement for link_preview_library's LinkPreviewCallback: told before the fetch and with its result.
package com.link_preview_library;

public interface LinkPreviewCallback {
    void onPre();

    void onPos(SourceContent sourceContent, boolean isNull);
}
