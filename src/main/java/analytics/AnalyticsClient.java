/*
 * Wraps a TrackerSession and forwards each call to it unchanged, so all recording, querying,
 * sending and property state lives in the session. The static open method builds a session with
 * TrackerSession.create and returns the client that the session hands back. Apart from open, every
 * method is a single call on the session field.
 */
package analytics;

import tracking.TrackerSession;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class AnalyticsClient {

   /**
    * Public and final: it is bound once in the constructor, so every forwarded call reaches the
    * same session.
    */
   public final TrackerSession session;

   /**
    * Returns the new session's getClient result rather than constructing an AnalyticsClient here.
    */
   public static AnalyticsClient open(Context context, String appId, String channel, String token, Bundle extras) {
      return TrackerSession.create(context, appId, channel, token, extras).getClient();
   }

   public AnalyticsClient(TrackerSession session) {
      this.session = session;
   }

   public void setUserId(String userId) {
      this.session.setUserId(userId);
   }
   public void logEvent(String eventName, String eventValue, Bundle bundle) {
      this.session.logEvent(eventName, eventValue, bundle);
   }
   public void logEndEvent(String eventName) {
      this.session.logEndEvent(eventName);
   }
   public long getSessionId() {
      return this.session.getSessionId();
   }
   public String getUserId() {
      return this.session.getUserId();
   }
   public String getAppId() {
      return this.session.getAppId();
   }
   public List<Bundle> queryEvents(String eventName, String filter) {
      return this.session.queryEvents(eventName, filter);
   }
   public String getDeviceId() {
      return this.session.getDeviceId();
   }
   public String getChannel() {
      return this.session.getChannel();
   }
   public String getRegion() {
      return this.session.getRegion();
   }
   public int getEventCount(String eventType) {
      return this.session.getEventCount(eventType);
   }
   public Map<String, Object> getProperties(String dimension, String propertyType, boolean flag) {
      return this.session.getProperties(dimension, propertyType, flag);
   }
   public void logScreen(String screenName, String screenClass, Bundle bundle) {
      this.session.logScreen(screenName, screenClass, bundle);
   }
   /**
    * Both send methods call the same session method; this one passes false and discards the Bundle
    * it returns.
    */
   public void sendEvents(Bundle bundle) {
      this.session.sendEvents(bundle, false);
   }
   /**
    * Passes true to the session's sendEvents and returns the Bundle it produces.
    */
   public Bundle sendEventsNow(Bundle bundle) {
      return this.session.sendEvents(bundle, true);
   }
   public void markSent(Bundle bundle) {
      this.session.markSent(bundle);
   }
   public void markFailed(Bundle bundle) {
      this.session.markFailed(bundle);
   }
   public void trackActivity(Activity activity, String eventName, String eventValue) {
      this.session.trackActivity(activity, eventName, eventValue);
   }
   /**
    * Always passes true as the fourth argument to the session's putProperty, so callers of this
    * client cannot choose that flag.
    */
   public void putProperty(String type, String name, Object value) {
      this.session.putProperty(type, name, value, true);
   }
}
