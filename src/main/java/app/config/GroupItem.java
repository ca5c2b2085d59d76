package app.config;

/**
 * Message with no fields: each item of a Group encodes as an empty message.
 */
public final class GroupItem {
}
