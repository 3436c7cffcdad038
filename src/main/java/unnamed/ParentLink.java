/*
 * Wraps another Line and forwards every call shown, including toString and compareTo, to it
 * unchanged, so the wrapper acts as the wrapped line wherever a Line is expected.
 */
package unnamed;

/**
 * Hands the parser's line on to the line checks, keeping its text, number and indentation.
 */
final class ParentLink implements Line
{
    private final Line line;

    ParentLink(final Line line)
    {
        this.line = line;
    }

    @Override
    public final String getText()
    {
        return line.getText();
    }

    @Override
    public final int getLineNumber()
    {
        return line.getLineNumber();
    }

    @Override
    public final int getIndentation()
    {
        return line.getIndentation();
    }

    @Override
    public final boolean isBlockStart()
    {
        return line.isBlockStart();
    }

    @Override
    public final String toString()
    {
        return line.toString();
    }

    @Override
    public final int compareTo(final Line o)
    {
        // The wrapped line is compared with o, not the wrapper, so ordering is the wrapped line's
        // own.
        return line.compareTo(o);
    }
}
