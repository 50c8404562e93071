/*
 * Stand-in for the JPush push SDK's TagAliasCallback (the SDK is not served by the Maven
 * registry). Only the member the app's code needs.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
