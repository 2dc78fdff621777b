/*
 * Static JSON conversion through one shared Gson instance: fromJson maps a string onto the given
 * class, and toJson serializes any object.
 */
package com.vmware.nsx.pace.simulator;

import com.google.gson.Gson;

public final class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(final Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(final String json, final Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
