/*
 * Stand-in for the JPush push SDK's JPushInterface (the SDK is not served by the Maven registry).
 * It holds the broadcast action and extra names the receiver compares against, and keeps the
 * alias locally instead of registering it with a push service. No network.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_EXTRA = "cn.jpush.android.extra.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.extra.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.extra.CONNECTION_CHANGE";

    private static final String PREFERENCES_NAME = "jpush_stand_in";

    /**
     * There is no push connection to open here.
     */
    public static void init(Context context) {
    }

    /**
     * Keeps the alias ("" clears it) and answers the callback with 0, the success code.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putString("alias", alias).apply();
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }
}
