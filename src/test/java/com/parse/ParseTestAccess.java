package com.parse;

/** Reaches Parse's package-private parts that a phone's host sets up. */
public final class ParseTestAccess {
    /** Parse keeps its state in statics; each test's new Application initialises it afresh. */
    public static void reset() {
        // A command cache made while no permission was granted (between tests) can't be destroyed.
        if (Parse.eventuallyQueue instanceof ParseCommandCache
                && ((ParseCommandCache) Parse.eventuallyQueue).notifier == null) {
            Parse.eventuallyQueue = null;
        }
        Parse.destroy();
    }

    /** A phone's push registration sets the device token; parse-server pushes only to such. */
    public static void setDeviceToken(ParseInstallation installation, String token) {
        installation.setDeviceToken(token);
    }
}
