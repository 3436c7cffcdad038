/*
 * Parses indented key-and-value text into a Tree, then checks plain and case-insensitive lookups,
 * list items kept as one text block, sorted rendering, ordering between node kinds, and how bad
 * input is reported.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

class TreeParserTest {

	private static Tree parse(final String text) throws Exception {
		return TreeParser.create(new ByteArrayInputStream(text.getBytes())).parse();
	}

	@Test
	void readsValuesSubtreesAndLists() throws Exception {
		final Tree tree = parse("server:\n  host: a\n  ports:\n    - 80\n    - 443\nname: x # c\n");
		assertEquals("x", tree.getValue("name"));
		final Tree server = tree.getSubtree("server");
		assertEquals("a", server.getValue("host"));
		assertEquals("a", tree.getSubtreeIgnoreCase("SERVER").getValue("HOST"));
		final Collection<Node2> values = server.getChildren();
		// The list items under ports come back as one text node with their indentation removed.
		assertTrue(values.contains(new TextNode("- 80\n- 443")), values.toString());
		assertEquals(2, server.getKeys().size());
		// Rendering sorts keys and list items as strings, so 443 comes before 80, and keeps the
		// trailing comment on its line.
		assertEquals("name: x # c\nserver:\n  host: a\n  ports:\n    - 443\n    - 80\n", tree.toString());
	}

	@Test
	void blocksKeepTheirTextIndentationAndOrder() throws Exception {
		assertTrue(parse("a:\n").getChildren().contains(new TextNode("")), "an empty block");
		final LineBlock lines = new LineBlock(List.of(new SourceLine("a:", 0), new SourceLine("  b:", 1), new SourceLine("    c: 1", 2)));
		// render(2) puts two more spaces before every line and keeps the relative indentation.
		assertEquals("  a:\n    b:\n      c: 1\n", new SortedTreeView(lines).render(2));
		final TextBlock block = new TextBlock(new LineBlock(List.of(new SourceLine("b", 0))));
		final TextNode node = new TextNode("z");
		// Comparison must be antisymmetric across node kinds, so the two signs are opposite.
		assertEquals(-Integer.signum(block.compareTo(node)), Integer.signum(node.compareTo(block)));
	}

	@Test
	void wrongIndentationThrowsWithLineNumber() throws Exception {
		final Tree tree = parse("a:\n    b: 1\n");
		// Parsing itself succeeds, and the bad indentation only surfaces when the subtree is read.
		final IllegalStateException ex = assertThrows(IllegalStateException.class, () -> tree.getValue("a"));
		assertTrue(ex.getMessage().contains("line 1"), ex.getMessage());
		assertThrows(IllegalStateException.class, () -> parse("a: 1\nb\n").getChildren());
	}
}
