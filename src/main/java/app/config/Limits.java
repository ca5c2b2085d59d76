/*
 * Pair of long bounds, min under ProtoField tag 1 and max under tag 2, built through LimitsBuilder
 * where both start at 0, so DEFAULT is (0, 0).
 */
package app.config;

import app.proto.ProtoField;

public final class Limits {
  public static final Limits DEFAULT =
      Limits.newBuilder().build();
  public final long min;
  public final long max;

  public Limits(
      long min,
      long max) {
    this.min = min;
    this.max = max;
  }

  public static LimitsBuilder newBuilder() {
    return new LimitsBuilder();
  }

  @ProtoField(
      tag = 2
  )
  public long getMax() {
    return this.max;
  }

  @ProtoField(
      tag = 1
  )
  public long getMin() {
    return this.min;
  }

  public static final class LimitsBuilder {
    public long min = 0L;
    public long max = 0L;

    public LimitsBuilder setMin(long min) {
      this.min = min;
      return this;
    }

    public LimitsBuilder setMax(long max) {
      this.max = max;
      return this;
    }

    /**
     * Any pair is accepted, including min greater than max.
     */
    public Limits build() {
      return new Limits(min, max);
    }
  }
}
