// Plain stand-in for the Facebook Android SDK 3.x Graph request error (every stand-in request fails).
package com.facebook;

public class FacebookRequestError {
}
