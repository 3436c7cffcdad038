/*
 * Builds one Jackson ObjectMapper when the class loads and hands it out, or an empty ObjectNode
 * made from it, to the rest of the program. Every caller therefore reads and writes JSON with the
 * same visibility rules, features and custom serializers. The private constructor means the class
 * is never instantiated.
 */
package unnamed;

import java.awt.Rectangle;
import java.io.IOException;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.FromStringDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * The shared JSON mapper. It reads and writes the fields of objects, not their accessors, a
 * ColumnKey as its text (ColumnKey.toString and parse) and a Rectangle as [x, y, width, height]. It
 * leaves open the streams it writes to.
 */
public final class JsonNodes {

   /**
    * All accessors are hidden first, then fields of any visibility are opened, so getters and
    * setters are ignored and private fields are used; the field rule must come second to override
    * the general one.
    */
   private static final ObjectMapper MAPPER = new ObjectMapper()
         .setVisibility(PropertyAccessor.ALL, Visibility.NONE)
         .setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
         .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
         .configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, false)
         .registerModule(new SimpleModule()
               .addSerializer(ColumnKey.class, ToStringSerializer.instance)
               .addDeserializer(ColumnKey.class, new FromStringDeserializer<ColumnKey>(ColumnKey.class) {
                  private static final long serialVersionUID = 1L;

                  @Override
                  protected ColumnKey _deserialize(String value, DeserializationContext ctxt) {
                     // Rebuilds the key from the text ToStringSerializer wrote, so
                     // ColumnKey.toString and parse must stay inverse for a key to round-trip.
                     return ColumnKey.parse(value);
                  }
               })
               .addSerializer(Rectangle.class, new StdSerializer<Rectangle>(Rectangle.class) {
                  private static final long serialVersionUID = 1L;

                  @Override
                  public void serialize(Rectangle r, JsonGenerator gen, SerializerProvider provider) throws IOException {
                     // Writes the four ints as one JSON array. Example: a rectangle at 10,20 of
                     // size 300 by 40 becomes [10,20,300,40].
                     gen.writeArray(new int[] { r.x, r.y, r.width, r.height }, 0, 4);
                  }
               })
               .addDeserializer(Rectangle.class, new StdDeserializer<Rectangle>(Rectangle.class) {
                  private static final long serialVersionUID = 1L;

                  @Override
                  public Rectangle deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                     // Reads the value as an int array, then takes its first four elements in x,
                     // y, width, height order; elements after the fourth are ignored.
                     final int[] v = p.readValueAs(int[].class);
                     return new Rectangle(v[0], v[1], v[2], v[3]);
                  }
               }));

   private JsonNodes() {
   }

   public static ObjectNode createObjectNode() {
      // Made by the shared mapper, so it follows the same configuration when written.
      return MAPPER.createObjectNode();
   }

   public static ObjectMapper getMapper() {
      return MAPPER;
   }
}
