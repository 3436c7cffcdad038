/*
 * Wraps a line together with the line before it and validates indentation each time getIndentation
 * is called, throwing IllegalStateException on a bad step. Every other call goes straight to the
 * wrapped line.
 */
package unnamed;

final class CheckedLine implements Line
{
    private Line line, previous;

    CheckedLine(final Line previous, final Line line)
    {
        this.previous = previous;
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
        return this.line.getLineNumber();
    }

    @Override
    public final int getIndentation()
    {
        int indent = this.line.getIndentation();
        int prevIndent = previous.getIndentation();
        // After a block start the line must be indented exactly two more: a previous "a:" at 0
        // forces 2 here. Otherwise the line may stay level or move back out, so after a plain line
        // at 4 anything from 0 to 4 is accepted.
        if (previous.isBlockStart())
        {
            if (indent != prevIndent + 2)
            {
                throw new IllegalStateException("Indentation of line " + this.line
                    .getLineNumber() + " isn't ok.  It should be greater than the previous line's by 2");
            }
            return indent;
        }

        if (indent > prevIndent)
        {
            throw new IllegalStateException("Indentation of line " + this.line
                .getLineNumber() + " is greater than the previous one's");
        }
        return indent;
    }

    @Override
    public final String toString()
    {
        return line.toString();
    }

    @Override
    public final boolean isBlockStart()
    {
        return line.isBlockStart();
    }

    @Override
    public final int compareTo(final Line o)
    {
        return this.line.compareTo(o);
    }
}
