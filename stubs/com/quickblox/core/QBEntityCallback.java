// Stand-in for the QuickBlox Android SDK 2.x result callback (in-process replacement of the SDK).
package com.quickblox.core;

import android.os.Bundle;

import java.util.List;

public interface QBEntityCallback<T> {
    void onSuccess(T result, Bundle params);

    void onSuccess();

    void onError(List<String> errors);
}
