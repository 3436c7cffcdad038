package unnamed;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * An item that can be written to an export file.
 */
public interface Exportable {

   public JsonNode toJson();

}
