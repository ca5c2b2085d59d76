/*
 * Wrapper around a single Range under ProtoField tag 1; the builder leaves range null unless
 * setRange is called, so DEFAULT has no range, and ConfigEnvelope uses it as its section.
 */
package app.config;

import app.proto.ProtoField;

public final class Section {
  public static final Section DEFAULT =
      Section.newBuilder().build();
  public final Range range;

  public Section(Range range) {
    this.range = range;
  }

  public static SectionBuilder newBuilder() {
    return new SectionBuilder();
  }

  @ProtoField(
      tag = 1
  )
  public Range getRange() {
    return this.range;
  }

  public static final class SectionBuilder {
    public Range range = null;

    public SectionBuilder setRange(Range range) {
      this.range = range;
      return this;
    }

    public Section build() {
      return new Section(range);
    }
  }
}
