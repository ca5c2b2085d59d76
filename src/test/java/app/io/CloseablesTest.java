/*
 * Checks Closeables.closeSuppressed. When a pending throwable is given, the close failure is added
 * to it as suppressed and nothing is thrown; when it is null, the close failure itself is thrown.
 */
package app.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.Closeable;
import java.io.IOException;

import org.junit.Test;

public class CloseablesTest {

  @Test
  public void closeFailureIsSuppressedIntoPendingOrThrown() throws Exception {
    IOException closeFailure = new IOException("close");
    Closeable failing = () -> {
      throw closeFailure;
    };
    RuntimeException pending = new RuntimeException("pending");

    Closeables.closeSuppressed(failing, pending);
    assertArrayEquals(new Throwable[] {closeFailure}, pending.getSuppressed());

    try {
      Closeables.closeSuppressed(failing, null);
      // Reached only if no exception came out of the call.
      fail();
    } catch (IOException e) {
      assertSame(closeFailure, e);
    }
  }
}
