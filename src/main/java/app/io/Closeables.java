/*
 * Closes a resource, and when an exception is already pending, attaches any close failure to it as
 * suppressed instead of throwing.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;

import kotlin.ExceptionsKt;

public final class Closeables {

    public static final void closeSuppressed(Closeable closeable, Throwable throwable) throws IOException {

        if (closeable != null) {
            // With no pending throwable, a close failure propagates to the caller.
            if (throwable == null) {
                closeable.close();
            } else {
                try {
                    closeable.close();
                } catch (Throwable  e) {
                    ExceptionsKt.addSuppressed(throwable, e);
                }
            }
        }
    }
}
