// Stand-in for the QuickBlox Android SDK 2.x transfer progress callback.
package com.quickblox.core;

public interface QBProgressCallback {
    void onProgressUpdate(int progress);
}
