// Stand-in for the QuickBlox Android SDK 2.x session holder: the token of the in-process session.
package com.quickblox.core.server;

import com.quickblox.core.QBStore;
import com.quickblox.core.exception.BaseServiceException;

public class BaseService {
    private static final BaseService INSTANCE = new BaseService();

    public static BaseService getBaseService() {
        return INSTANCE;
    }

    public String getToken() throws BaseServiceException {
        String token = QBStore.token;
        if (token == null) throw new BaseServiceException("Token is required");
        return token;
    }
}
