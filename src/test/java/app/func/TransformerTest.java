/*
 * Checks that Transformer.DEFAULT returns null for a new Book and TransformContext.
 */
package app.func;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TransformerTest {

  @Test
  public void defaultTransformerRunsTransformHolder() {
    assertNull(Transformer.DEFAULT.transform(new Book(), new TransformContext()));
  }
}
