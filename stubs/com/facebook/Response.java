// Plain stand-in for the Facebook Android SDK 3.x Graph response: no data and an error.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    public GraphObject getGraphObject() {
        return null;
    }

    public FacebookRequestError getError() {
        return new FacebookRequestError();
    }
}
