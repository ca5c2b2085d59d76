package app.func;

/**
 * Holds the method that Transformer.DEFAULT refers to.
 */
public final class TransformHolder {

    // Touches the interface constant so that it gets initialized.
    static {
        Transformer defaultTransformer = Transformer.DEFAULT;
    }

    public static final TransformResult transform(Book book, TransformContext context) {

        return null;
    }
}
