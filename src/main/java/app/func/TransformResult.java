/*
 * Empty final class with no members, so instances carry no data.
 */
package app.func;

public final class TransformResult {
}
