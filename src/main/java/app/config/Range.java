/*
 * Start and end pair of longs, tagged 1 and 2 for ProtoField, built through RangeBuilder with both
 * defaulting to 0; Section holds one as its range.
 */
package app.config;

import app.proto.ProtoField;

public final class Range {
  public static final Range DEFAULT =
      Range.newBuilder().build();
  public final long start;
  public final long end;

  public Range(
      long start,
      long end) {
    this.start = start;
    this.end = end;
  }

  public static RangeBuilder newBuilder() {
    return new RangeBuilder();
  }

  @ProtoField(
      tag = 1
  )
  public long getStart() {
    return this.start;
  }

  @ProtoField(
      tag = 2
  )
  public long getEnd() {
    return this.end;
  }

  public static final class RangeBuilder {
    public long start = 0L;
    public long end = 0L;

    public RangeBuilder setStart(long start) {
      this.start = start;
      return this;
    }

    public RangeBuilder setEnd(long end) {
      this.end = end;
      return this;
    }

    /**
     * No ordering is enforced; start may exceed end, and DEFAULT is the range from 0 to 0.
     */
    public Range build() {
      return new Range(start, end);
    }
  }
}
