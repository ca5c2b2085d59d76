/*
 * Config message with final fields: a Limits header, a list of Group, a Section and a title,
 * assembled through EnvelopeBuilder and handed whole to ProtoEncoder, with the getters carrying
 * ProtoField tags 1 to 4. DEFAULT has a null header and section, no groups and an empty title.
 */
package app.config;

import app.encoding.ProtoEncoder;
import app.proto.ProtoField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ConfigEnvelope {
  public static final ConfigEnvelope DEFAULT =
      ConfigEnvelope.newBuilder().build();
  public final Limits header;
  public final List<Group> groups;
  public final Section section;
  public final String title;

  public ConfigEnvelope(
      Limits header,
      List<Group> groups,
      Section section,
      String title) {
    this.header = header;
    this.groups = groups;
    this.section = section;
    this.title = title;
  }

  public static EnvelopeBuilder newBuilder() {
    return new EnvelopeBuilder();
  }

  public byte[] encode() {
    return ProtoEncoder.encode(this);
  }

  @ProtoField(
      tag = 4
  )
  public String getTitle() {
    return this.title;
  }

  @ProtoField(
      tag = 3
  )
  public Section getSection() {
    return this.section;
  }

  @ProtoField(
      tag = 2
  )
  public List<Group> getGroups() {
    return this.groups;
  }

  @ProtoField(
      tag = 1
  )
  public Limits getHeader() {
    return this.header;
  }

  public static final class EnvelopeBuilder {
    /**
     * header and section stay null unless set, while groups starts empty and title empty.
     */
    public Limits header = null;
    public List<Group> groups = new ArrayList<>();
    public Section section = null;
    public String title = "";

    public EnvelopeBuilder setHeader(Limits header) {
      this.header = header;
      return this;
    }

    public EnvelopeBuilder addGroup(Group entry) {
      this.groups.add(entry);
      return this;
    }

    public EnvelopeBuilder setSection(Section section) {
      this.section = section;
      return this;
    }

    public EnvelopeBuilder setTitle(String title) {
      this.title = title;
      return this;
    }

    /**
     * groups is wrapped in a read-only view, not copied, so groups added to this builder after
     * build also show up in an envelope already built.
     */
    public ConfigEnvelope build() {
      return new ConfigEnvelope(
          header,
          Collections.unmodifiableList(groups),
          section,
          title);
    }
  }
}
