/*
 * Checks that ExportData converted to JSON and read back with fromJson keeps its labels and its
 * single section, and that a root lacking the export object fails with JsonFormatException.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

class ExportDataTest {

	@Test
	void jsonRoundTripKeepsLabelsAndSections() throws Exception {
		final ExportData data = new ExportData();
		data.exportedBy = "me";
		data.exportDate = "2026-12-17";
		data.comment = "nightly";
		final ArrayNode bookmarks = JsonNodes.getMapper().createArrayNode().add("a").add("b");
		data.putSection("bookmark", bookmarks);
		final String text = JsonNodes.getMapper().writeValueAsString(data.toJson());

		final ExportData back = ExportData.fromJson(JsonNodes.getMapper().readTree(text));
		assertEquals("me", back.exportedBy);
		assertEquals("2026-12-17", back.exportDate);
		assertEquals("nightly", back.comment);
		// The test never sets the version, so the value read back comes from ExportData itself.
		assertEquals(8000000, back.logmxVersion);
		assertEquals(bookmarks, back.getSection("bookmark"));
		assertEquals(1, back.getSections().size());
	}

	@Test
	void rootWithoutExportIsRejected() throws Exception {
		// The root holds only a data object.
		final JsonNode root = JsonNodes.getMapper().readTree("{\"data\":{}}");
		assertThrows(JsonFormatException.class, () -> ExportData.fromJson(root));
	}
}
