// Stand-in for tracking.TrackerSession, the session of an analytics service that is not here. It
// keeps the session's state in memory: ids, the logged events (read back by queryEvents and
// getEventCount), properties, and the batches that sendEvents hands out and markSent/markFailed
// settle. Nothing is uploaded.
package tracking;

import analytics.AnalyticsClient;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class TrackerSession {
  public static final String KEY_TYPE = "type";
  public static final String KEY_NAME = "name";
  public static final String KEY_VALUE = "value";
  public static final String KEY_PARAMS = "params";
  public static final String KEY_BATCH_ID = "batch_id";
  public static final String KEY_EVENTS = "events";
  public static final String KEY_IMMEDIATE = "immediate";
  /** Optional int in the request given to sendEvents: the most events one batch takes. */
  public static final String KEY_MAX_EVENTS = "max_events";

  private final Context context;
  private final String appId;
  private final String channel;
  private final String token;
  private final Bundle extras;
  private final long sessionId;
  private final AnalyticsClient client;
  private String userId;
  private String currentScreen;
  private final List<Bundle> events = new ArrayList<>();
  private final List<Bundle> unsent = new ArrayList<>();
  private final Map<Long, List<Bundle>> pendingBatches = new HashMap<>();
  private final List<Bundle> sent = new ArrayList<>();
  private final Map<String, Map<String, Object>> properties = new HashMap<>();
  private long nextBatchId = 1;

  private TrackerSession(Context context, String appId, String channel, String token,
      Bundle extras) {
    this.context = context.getApplicationContext() == null ? context
        : context.getApplicationContext();
    this.appId = appId;
    this.channel = channel;
    this.token = token;
    this.extras = extras == null ? new Bundle() : new Bundle(extras);
    this.sessionId = System.currentTimeMillis();
    this.client = new AnalyticsClient(this);
  }

  public static TrackerSession create(Context context, String appId, String channel, String token,
      Bundle extras) {
    return new TrackerSession(context, appId, channel, token, extras);
  }

  public AnalyticsClient getClient() {
    return client;
  }

  public synchronized void setUserId(String userId) {
    this.userId = userId;
  }

  public synchronized void logEvent(String eventName, String eventValue, Bundle bundle) {
    record("event", eventName, eventValue, bundle);
  }

  public synchronized void logEndEvent(String eventName) {
    record("end", eventName, null, null);
  }

  public synchronized void logScreen(String screenName, String screenClass, Bundle bundle) {
    currentScreen = screenName;
    record("screen", screenName, screenClass, bundle);
  }

  public synchronized void trackActivity(Activity activity, String eventName, String eventValue) {
    Bundle params = new Bundle();
    params.putString("activity", activity.getClass().getName());
    currentScreen = activity.getClass().getSimpleName();
    record("activity", eventName, eventValue, params);
  }

  private void record(String type, String name, String value, Bundle params) {
    Bundle event = new Bundle();
    event.putString(KEY_TYPE, type);
    event.putString(KEY_NAME, name);
    event.putString(KEY_VALUE, value);
    event.putLong("time", System.currentTimeMillis());
    event.putLong("session_id", sessionId);
    event.putString("user_id", userId);
    event.putString("screen", currentScreen);
    event.putBundle(KEY_PARAMS, params == null ? new Bundle() : new Bundle(params));
    events.add(event);
    unsent.add(event);
  }

  public long getSessionId() {
    return sessionId;
  }

  public synchronized String getUserId() {
    return userId;
  }

  public String getAppId() {
    return appId;
  }

  public String getChannel() {
    return channel;
  }

  public String getRegion() {
    return Locale.getDefault().getCountry();
  }

  /** A random id made on first use and kept in the app's preferences. */
  public synchronized String getDeviceId() {
    SharedPreferences prefs = context.getSharedPreferences("tracking", Context.MODE_PRIVATE);
    String deviceId = prefs.getString("device_id", null);
    if (deviceId == null) {
      deviceId = UUID.randomUUID().toString();
      prefs.edit().putString("device_id", deviceId).apply();
    }
    return deviceId;
  }

  /**
   * The logged events named eventName (any name when null) whose value equals filter (any value
   * when null), oldest first.
   */
  public synchronized List<Bundle> queryEvents(String eventName, String filter) {
    List<Bundle> result = new ArrayList<>();
    for (Bundle event : events) {
      if ((eventName == null || eventName.equals(event.getString(KEY_NAME)))
          && (filter == null || filter.equals(event.getString(KEY_VALUE)))) {
        result.add(new Bundle(event));
      }
    }
    return result;
  }

  /** How many events named eventType were logged in this session. */
  public synchronized int getEventCount(String eventType) {
    return queryEvents(eventType, null).size();
  }

  /**
   * Stores a property of the given type. With overwrite false an existing value is kept.
   */
  public synchronized void putProperty(String type, String name, Object value, boolean overwrite) {
    Map<String, Object> ofType = properties.get(type);
    if (ofType == null) {
      ofType = new LinkedHashMap<>();
      properties.put(type, ofType);
    }
    if (overwrite || !ofType.containsKey(name)) {
      ofType.put(name, value);
    }
  }

  /**
   * The properties of propertyType whose names start with dimension (all when null or empty).
   * Internal properties, named with a leading '_', are included only when includeInternal.
   */
  public synchronized Map<String, Object> getProperties(String dimension, String propertyType,
      boolean includeInternal) {
    Map<String, Object> result = new LinkedHashMap<>();
    Map<String, Object> ofType = properties.get(propertyType);
    if (ofType != null) {
      for (Map.Entry<String, Object> entry : ofType.entrySet()) {
        String name = entry.getKey();
        if ((dimension == null || name.startsWith(dimension))
            && (includeInternal || !name.startsWith("_"))) {
          result.put(name, entry.getValue());
        }
      }
    }
    return result;
  }

  /**
   * Hands out the events not yet sent or waiting in another batch as a new batch (at most the
   * request's max_events), to be settled by markSent or markFailed.
   */
  public synchronized Bundle sendEvents(Bundle request, boolean immediate) {
    int max = request == null ? Integer.MAX_VALUE : request.getInt(KEY_MAX_EVENTS, Integer.MAX_VALUE);
    List<Bundle> batchEvents = new ArrayList<>(unsent.subList(0, Math.min(max, unsent.size())));
    unsent.removeAll(batchEvents);
    long batchId = nextBatchId++;
    pendingBatches.put(batchId, batchEvents);
    Bundle batch = new Bundle();
    batch.putLong(KEY_BATCH_ID, batchId);
    batch.putBoolean(KEY_IMMEDIATE, immediate);
    batch.putString("app_id", appId);
    batch.putString("channel", channel);
    batch.putString("token", token);
    batch.putBundle("extras", new Bundle(extras));
    batch.putParcelableArrayList(KEY_EVENTS, new ArrayList<>(batchEvents));
    return batch;
  }

  /** The batch's events count as sent. */
  public synchronized void markSent(Bundle batch) {
    List<Bundle> batchEvents = pendingBatches.remove(batch.getLong(KEY_BATCH_ID));
    if (batchEvents != null) {
      sent.addAll(batchEvents);
    }
  }

  /** The batch's events go back ahead of the unsent ones, for the next batch. */
  public synchronized void markFailed(Bundle batch) {
    List<Bundle> batchEvents = pendingBatches.remove(batch.getLong(KEY_BATCH_ID));
    if (batchEvents != null) {
      unsent.addAll(0, batchEvents);
    }
  }
}
