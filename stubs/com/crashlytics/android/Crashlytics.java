/* Stand-in for the Crashlytics kit (see io.fabric.sdk.android.Fabric): it reports no crashes. */
package com.crashlytics.android;

public class Crashlytics {
}
