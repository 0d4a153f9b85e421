// Plain stand-in for the Facebook Android SDK 3.x Graph object.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    Object getProperty(String name);

    JSONObject getInnerJSONObject();
}
