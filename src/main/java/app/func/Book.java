/*
 * Empty final class with no fields, methods or state of its own.
 */
package app.func;

public final class Book {
}
