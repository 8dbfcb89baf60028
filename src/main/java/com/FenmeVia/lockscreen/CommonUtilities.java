package com.FenmeVia.lockscreen;

/**
 * Package-private constants shared by classes in this package; every field is static final and
 * fixed at build time.
 */
public final class CommonUtilities {

    // give your server registration url here
    static final String SERVER_URL = "http://push.example/reg.php?send_id=";

    // Google project id
    static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCMDemo";

    static final String EXTRA_MESSAGE = "message";

    static final String APP_NAME = "m_new_lock";
}
