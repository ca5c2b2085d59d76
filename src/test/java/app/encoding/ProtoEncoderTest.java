package app.encoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.config.ConfigEnvelope;
import app.config.Range;
import app.config.Section;
import app.proto.ProtoField;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ProtoEncoderTest {

  public static final class Counter {
    @ProtoField(tag = 1)
    public int getCount() {
      return -2;
    }

    @ProtoField(tag = 3)
    public List<String> getNames() {
      return Arrays.asList("x", "");
    }

    @ProtoField(tag = 2)
    public String getLabel() {
      return "";
    }
  }

  @Test
  public void defaultsAreSkippedButASetEmptyMessageIsWritten() {
    assertEquals(0, ProtoEncoder.encode(ConfigEnvelope.DEFAULT).length);
    assertArrayEquals(new byte[] {0x0A, 0},
        ProtoEncoder.encode(Section.newBuilder().setRange(Range.DEFAULT).build()));
  }

  @Test
  public void negativeIntIsTenBytesAndRepeatedKeepsEmptyElements() {
    assertArrayEquals(new byte[] {
        0x08, (byte) 0xFE, -1, -1, -1, -1, -1, -1, -1, -1, 0x01,
        0x1A, 1, 'x', 0x1A, 0}, ProtoEncoder.encode(new Counter()));
  }
}
