package app.io;

import java.io.Closeable;
import java.io.IOException;

import kotlin.ExceptionsKt;

public final class Closeables {

    /**
     * If a throwable is already pending, a failure in close is added to it as suppressed;
     * otherwise the close error is thrown.
     */
    public static final void closeSuppressed(Closeable $this_closeSuppressed, Throwable throwable) throws IOException {

        if ($this_closeSuppressed != null) {
            if (throwable == null) {
                $this_closeSuppressed.close();
            } else {
                try {
                    $this_closeSuppressed.close();
                } catch (Throwable  e) {
                    ExceptionsKt.addSuppressed(throwable, e);
                }
            }
        }
    }
}
