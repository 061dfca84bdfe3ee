package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng push's agent (plain: no push service here); it keeps the aliases set.
 */
public class PushAgent {

    private static PushAgent instance;
    private final Map<String, String> aliases = new HashMap<>();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public boolean addAlias(String alias, String type) {
        aliases.put(type, alias);
        return alias != null && !alias.isEmpty();
    }

    public void setAlias(String alias, String type) {
        aliases.put(type, alias);
    }
}
