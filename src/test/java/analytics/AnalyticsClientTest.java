/*
 * Checks AnalyticsClient as a round trip. Events logged after a user id is set are counted and
 * queried back with their params and user id. The batch handed out for sending holds the logged
 * events, and a batch marked failed is offered again on the next send. A second test checks that
 * writing a property twice keeps the last value.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsClientTest {

  @Test
  public void logsAndReadsBackEventsThroughTheSession() {
    AnalyticsClient client = AnalyticsClient.open(RuntimeEnvironment.getApplication(),
        "app-1", "store", "token-1", null);
    assertSame(client, client.session.getClient());

    client.setUserId("user-7");
    Bundle params = new Bundle();
    params.putInt("count", 3);
    client.logEvent("blend", "overlay", params);
    client.logEvent("blend", "multiply", null);
    client.logEndEvent("blend");
    client.logScreen("Main", "MainActivity", null);

    // The test expects 3: the two logged events plus the end event, all under the same name.
    assertEquals(3, client.getEventCount("blend"));
    List<Bundle> overlay = client.queryEvents("blend", "overlay");
    assertEquals(1, overlay.size());
    assertEquals(3, overlay.get(0).getBundle("params").getInt("count"));
    assertEquals("user-7", overlay.get(0).getString("user_id"));

    Bundle batch = client.sendEventsNow(null);
    ArrayList<Bundle> sent = batch.getParcelableArrayList("events");
    // Four events go out: the three blend events plus the screen event.
    assertEquals(4, sent.size());
    client.markFailed(batch);
    // After markFailed, the next send again yields four events rather than an empty batch.
    assertEquals(4, client.sendEventsNow(null).getParcelableArrayList("events").size());
  }

  @Test
  public void putPropertyAlwaysOverwrites() {
    AnalyticsClient client = AnalyticsClient.open(RuntimeEnvironment.getApplication(),
        "app-1", "store", "token-1", null);
    client.putProperty("user", "level", 1);
    client.putProperty("user", "level", 2);

    assertEquals(2, client.getProperties(null, "user", false).get("level"));
  }
}
