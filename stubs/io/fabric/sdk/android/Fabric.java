/*
 * Stand-in for Fabric, which no registry here serves: keeps the kits that were started, so that a
 * kit's getInstance works only after Fabric.with.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static final List<Object> kits = new ArrayList<>();

    public static void with(Context context, Object... started) {
        kits.addAll(Arrays.asList(started));
    }

    public static <T> T getKit(Class<T> type) {
        for (Object kit : kits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        throw new IllegalStateException("Fabric.with has not started " + type.getSimpleName());
    }
}
