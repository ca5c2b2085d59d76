/*
 * Declares a book transform callback whose default forwards to TransformHolder's static transform.
 */
package app.func;

public interface Transformer {

    public static final Transformer DEFAULT = TransformHolder::transform;

    public TransformResult transform(Book book, TransformContext context);
}
