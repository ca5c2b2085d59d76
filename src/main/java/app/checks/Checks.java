package app.checks;

public final class Checks {

  /**
   * Returns reference, or throws NullPointerException when it is null.
   */
  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException("null reference");
    }
    return reference;
  }
}
