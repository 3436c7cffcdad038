/*
 * Holds one export as three text labels, a version number and named JSON array sections, and
 * converts it to and from a JSON tree. toJson nests the sections under "data" inside a root
 * "export" object beside the labels and format metadata; fromJson reads that layout back into a
 * new instance. Sections are added with putSection before serializing and read with getSection or
 * getSections after parsing.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tortaria.logmx.CoreUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class ExportData implements Exportable {
   
   /**
    * Labels start empty and the version at zero, so a fresh instance serializes without null
    * fields.
    */
   public ExportData() {
      this.exportedBy = "";
      this.exportDate = "";
      this.comment = "";
      this.logmxVersion = 0;
   }
   
   @Override
   public final JsonNode toJson() {
      ObjectNode dataNode = JsonNodes.createObjectNode(); // data section
      // Each map entry becomes one field of "data"; field order follows HashMap iteration, not the
      // order of putSection calls.
      for (Entry<String, ArrayNode> section : sections.entrySet()) {
         dataNode.set(section.getKey(), section.getValue());
      }
      // export section
      ObjectNode exportNode = JsonNodes.createObjectNode();
      exportNode.put("by", exportedBy);
      exportNode.put("date", exportDate);
      exportNode.put("comment", comment);
      exportNode.put("formatVersion", FORMAT_VERSION);
      exportNode.put("logmxVersion", CoreUtils.parseVersion("v8.0.0"));
      exportNode.set("data", dataNode);
      // root
      ObjectNode rootNode = JsonNodes.createObjectNode();
      rootNode.set("export", exportNode);
      return rootNode;
   }
   
   public static ExportData fromJson(JsonNode rootNode) {
   	ExportData data = new ExportData();
      JsonNode exportNode = rootNode.get("export");
      // Only "export" is required; a missing label reads as empty text because path yields a
      // missing node.
      if (exportNode == null) {
         throw new JsonFormatException("JSON field \"export\" missing in E.O.F.R");
      }
      // labels
      data.exportedBy = exportNode.path("by").asText();
      data.exportDate = exportNode.path("date").asText();
      data.comment = exportNode.path("comment").asText();
      // meta-data
      exportNode.path("formatVersion").asText();
      // A missing version falls back to 5000000.
      data.logmxVersion = exportNode.path("logmxVersion").asInt(5000000);
      // data sections
      JsonNode dataNode = exportNode.get("data");
      for (Iterator<String> iterator = dataNode.fieldNames(); iterator.hasNext();) {
         String sectionName = iterator.next();
         // Each section must be a JSON array; any other node fails this cast with
         // ClassCastException.
         ArrayNode sectionNode = (ArrayNode) dataNode.get(sectionName);
         data.sections.put(sectionName, sectionNode);
      }
      return data;
   }
   
   private static final String FORMAT_VERSION = "v1.1";
   
   public String exportedBy;
   public String exportDate;
   public String comment;
   public int logmxVersion;
   
   private final Map<String, ArrayNode> sections = new HashMap<>();
   
   /**
    * Storing under an existing name replaces the earlier array.
    */
   public final void putSection(String name, ArrayNode section) {
      sections.put(name, section);
   }
   
   public final Set<Entry<String, ArrayNode>> getSections() {
      return sections.entrySet();
   }
   
   public final ArrayNode getSection(String name) {
   	return sections.get(name);
   }
   
}
