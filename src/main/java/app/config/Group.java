/*
 * Named list of GroupItem with a builder; the name and items getters carry ProtoField tags 1 and
 * 2, and DEFAULT has an empty name and no items.
 */
package app.config;

import app.proto.ProtoField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Group {
  public static final Group DEFAULT =
      Group.newBuilder().build();
  public final String name;
  public final List<GroupItem> items;

  public Group(
      String name,
      List<GroupItem> items) {
    this.name = name;
    this.items = items;
  }

  public static GroupBuilder newBuilder() {
    return new GroupBuilder();
  }

  @ProtoField(
      tag = 2
  )
  public List<GroupItem> getItems() {
    return this.items;
  }

  @ProtoField(
      tag = 1
  )
  public String getName() {
    return this.name;
  }

  public static final class GroupBuilder {
    public String name = "";
    public List<GroupItem> items = new ArrayList<>();

    public GroupBuilder setName(String name) {
      this.name = name;
      return this;
    }

    /**
     * Keeps the caller's list itself; build only wraps it read-only, so later changes the caller
     * makes to that list show through the built Group.
     */
    public GroupBuilder setItems(List<GroupItem> items) {
      this.items = items;
      return this;
    }

    public Group build() {
      return new Group(name, Collections.unmodifiableList(items));
    }
  }
}
