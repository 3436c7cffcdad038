package unnamed;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * The shared JSON mapper. It reads and writes the fields of objects, not their accessors.
 */
public final class JsonNodes {

   private static final ObjectMapper MAPPER = new ObjectMapper()
         .setVisibility(PropertyAccessor.ALL, Visibility.NONE)
         .setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
         .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

   private JsonNodes() {
   }

   public static ObjectNode createObjectNode() {
      return MAPPER.createObjectNode();
   }

   public static ObjectMapper getMapper() {
      return MAPPER;
   }
}
