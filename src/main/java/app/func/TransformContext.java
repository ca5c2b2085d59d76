/*
 * Empty final class; it declares no fields or methods and holds nothing.
 */
package app.func;

public final class TransformContext {
}
