/*
 * Checks the exact bytes ConfigEnvelope.encode writes, in protobuf wire format. Each field is a
 * tag byte (field number × 8 + wire type), followed for nested messages and strings by a length
 * and then the content; 0x0A is field 1 with wire type 2.
 */
package app.config;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

public class ConfigEnvelopeTest {

  private static byte[] bytes(int... values) {
    byte[] out = new byte[values.length];
    for (int i = 0; i < values.length; i++) {
      out[i] = (byte) values[i];
    }
    return out;
  }

  @Test
  public void encodesHeaderGroupsSectionAndTitle() {
    ConfigEnvelope envelope = ConfigEnvelope.newBuilder()
        .setHeader(Limits.newBuilder().setMin(1).setMax(300).build())
        .addGroup(Group.newBuilder().setName("ab")
            .setItems(Arrays.asList(new GroupItem(), new GroupItem())).build())
        .addGroup(Group.newBuilder().setName("c").build())
        .setSection(Section.newBuilder()
            .setRange(Range.newBuilder().setStart(5).setEnd(-1).build()).build())
        .setTitle("Hi")
        .build();

    // Worked numbers: 300 is 2 × 128 + 44, so it becomes 0xAC (44 with the continuation bit) then
    // 0x02. The section length 15 is the 2-byte range header plus 13 bytes of range content.
    assertArrayEquals(bytes(
        // 1: header {1: 1, 2: 300}
        0x0A, 5, 0x08, 1, 0x10, 0xAC, 0x02,
        // 2: group {1: "ab", 2: {}, 2: {}}
        0x12, 8, 0x0A, 2, 'a', 'b', 0x12, 0, 0x12, 0,
        // 2: group {1: "c"}
        0x12, 3, 0x0A, 1, 'c',
        // 3: section {1: range {1: 5, 2: -1 as a ten-byte varint}}
        0x1A, 15, 0x0A, 13, 0x08, 5,
        0x10, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x01,
        // 4: title "Hi"
        0x22, 2, 'H', 'i'), envelope.encode());
  }
}
