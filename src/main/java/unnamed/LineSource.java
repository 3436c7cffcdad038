package unnamed;

import java.util.Iterator;

/**
 * A block of parsed lines.
 */
abstract class LineSource implements Iterable<Line>
{
    @Override
    public abstract Iterator<Line> iterator();

    /** @return the lines nested under the given line */
    abstract LineSource childrenOf(final int lineNumber);

    /** @return the lines as text, the first one at the given indentation */
    abstract String render(final int indent);

    /** @return the node of this block, the lines under the given line: their texts, one per line */
    TextNode toNode(final Line line)
    {
        return new TextNode(new TextBlock(this).joinText());
    }
}
