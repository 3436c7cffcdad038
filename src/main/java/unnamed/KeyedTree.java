/*
 * Reads a block of "key: value" lines as a map-like tree. Each method walks the lines the
 * LineSource yields. A "key:" line opens a nested block fetched with childrenOf, and a "key:
 * value" line is read by splitting at the first colon. Lookups scan every line, so when a key
 * repeats the last match wins, and a missing key gives null.
 */
package unnamed;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

final class KeyedTree extends ItemSetBase
{
    private LineSource lines;

    KeyedTree(LineSource lines)
    {
        this.lines = lines;
    }

    @Override
    public final Collection<Node2> getChildren()
    {
        List<Node2> nodes = new LinkedList<Node2>();
        for (Line line : lines)
        {
            final String text = line.getText();
            // Lines that are just "?" or ":" add no child here.
            if (!"?".equals(text) && !":".equals(text))
            {
                if (text.endsWith(":"))
                {
                    nodes.add(this.lines.childrenOf(line.getLineNumber()).toNode(line));
                }
                else
                {
                    // treat as text
                    String[] split = text.split(":");
                    // A line with no ':' splits into one piece and is rejected. ":b" splits into
                    // "" and "b" and passes.
                    if (split.length < 2)
                    {
                        throw new IllegalStateException("Expected ':' on line " + line.getLineNumber());
                    }
                    nodes.add(new TextNode(text.substring(text.indexOf(":") + 1).trim()));
                }

            }
        }
        return nodes;
    }

    @Override
    public final Tree getSubtree(final String key)
    {
        Tree subtree = null;
        for (final Line line : lines)
        {
            final String text = line.getText();
            // This prefix test is case-sensitive. It also matches value lines such as "a: 1",
            // which gives a subtree of whatever is indented beneath them.
            if (text.startsWith(key + ":"))
            {
                subtree = new KeyedTree(this.lines.childrenOf(line.getLineNumber()));
            }
        }

        return subtree;
    }

    @Override
    public final Tree getSubtreeIgnoreCase(final String key)
    {
        Tree subtree = null;
        final String keyPrefix = (key + ":");
        final int len = keyPrefix.length();
        for (final Line line : lines)
        {
            final String text = line.getText();
            // The length test keeps substring in range for lines shorter than the key plus its
            // colon.
            if (text.length() >= len && text.substring(0, len).equalsIgnoreCase(keyPrefix))
            {
                subtree = new KeyedTree(this.lines.childrenOf(line.getLineNumber()));
            }
        }

        return subtree;
    }

    @Override
    public final String getValue(final String key)
    {
        final String keyPrefix = (key + ":");
        final int len = keyPrefix.length();
        String value = null;
        for (final Line line : lines)
        {
            final String text = line.getText();
            if (text.length() >= len && text.substring(0, len).equalsIgnoreCase(keyPrefix))
            {
                // A block line such as "a:" gives the empty string here, not null.
                value = text.substring(text.indexOf(":") + 1).trim();
            }
        }
        return value;
    }

    @Override
    public final String toString()
    {
        return new SortedTreeView(this.lines).render(0);
    }

    @Override
    public final Set<Node2> getKeys()
    {
        // Uses a HashSet, so repeated keys collapse into one node, because TextNode equals by
        // value. Line order is not kept.
        Set<Node2> nodes = new HashSet<Node2>();
        for (Line line : lines)
        {
            final String text = line.getText();
            if (":".equals(text))
            {
                // ignore
            }
            else if ("?".equals(text))
            {
                nodes.add(this.lines.childrenOf(line.getLineNumber()).toNode(line));
            }
            else
            {
                // treat as text
                String[] split = text.split(":");
                // Text with no colon is rejected; "a:" passes through endsWith and yields the key
                // "a".
                if (split.length < 2 && !text.endsWith(":"))
                {
                    throw new IllegalStateException("Expected ':' on line " + line.getLineNumber());
                }
                nodes.add(new TextNode(text.substring(0, text.indexOf(":")).trim()));
            }
        }

        return nodes;
    }
}
