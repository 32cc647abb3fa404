package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for the JPush Android client: told the outcome of setAlias/setTags (code 0 = done). */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
