package app.encoding;

import app.proto.ProtoField;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Encodes a message in the protobuf wire format. The fields of a message are its public getters
 * annotated with ProtoField, written in tag order. Ints and longs are varints (a negative int is
 * sign-extended to ten bytes, as for int32), strings and nested messages are length-delimited,
 * and a List is a repeated field with one entry per element. Fields holding their default (0, "",
 * null, empty list) are not written.
 */
public final class ProtoEncoder {

  private static final int WIRE_VARINT = 0;
  private static final int WIRE_LENGTH_DELIMITED = 2;

  public static byte[] encode(Object message) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    List<Method> getters = new ArrayList<>();
    for (Method method : message.getClass().getMethods()) {
      if (method.isAnnotationPresent(ProtoField.class)) {
        getters.add(method);
      }
    }
    getters.sort(Comparator.comparingInt(m -> m.getAnnotation(ProtoField.class).tag()));
    for (Method getter : getters) {
      int tag = getter.getAnnotation(ProtoField.class).tag();
      Object value;
      try {
        value = getter.invoke(message);
      } catch (IllegalAccessException | InvocationTargetException e) {
        throw new IllegalStateException("Cannot read field " + tag + " of "
            + message.getClass().getName(), e);
      }
      if (value instanceof List) {
        for (Object element : (List<?>) value) {
          writeField(out, tag, element, true);
        }
      } else {
        writeField(out, tag, value, false);
      }
    }
    return out.toByteArray();
  }

  private static void writeField(ByteArrayOutputStream out, int tag, Object value,
      boolean repeated) {
    if (value instanceof Integer || value instanceof Long) {
      long number = ((Number) value).longValue();
      if (number == 0 && !repeated) {
        return;
      }
      writeVarint(out, (long) tag << 3 | WIRE_VARINT);
      writeVarint(out, number);
    } else if (value instanceof String) {
      byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
      if (bytes.length == 0 && !repeated) {
        return;
      }
      writeBytes(out, tag, bytes);
    } else if (value != null) {
      writeBytes(out, tag, encode(value));
    }
  }

  private static void writeBytes(ByteArrayOutputStream out, int tag, byte[] bytes) {
    writeVarint(out, (long) tag << 3 | WIRE_LENGTH_DELIMITED);
    writeVarint(out, bytes.length);
    out.write(bytes, 0, bytes.length);
  }

  private static void writeVarint(ByteArrayOutputStream out, long value) {
    while ((value & ~0x7FL) != 0) {
      out.write((int) (value & 0x7F) | 0x80);
      value >>>= 7;
    }
    out.write((int) value);
  }
}
