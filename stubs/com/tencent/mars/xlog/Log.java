// Stand-in for Tencent Mars's xlog, which Maven Central does not serve: writes to android.util.Log.
package com.tencent.mars.xlog;

public class Log {
    public static void e(String tag, String format, Object... args) {
        android.util.Log.e(tag, String.format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        android.util.Log.i(tag, String.format(format, args));
    }

    /** Nothing is buffered, so there is nothing to flush. */
    public static void appenderClose() {
    }
}
