/*
 * Stands in for the line before the first one: empty text, number -1, indentation 0, and never a
 * block start. A following checked line must therefore start at indentation 0.
 */
package unnamed;

public final class NullLine implements Line
{
    public NullLine()
    {

    }

    @Override
    public final String getText()
    {
        return "";
    }

    @Override
    public final int getLineNumber()
    {
        return -1;
    }

    @Override
    public final int getIndentation()
    {
        return 0;
    }

    @Override
    public final boolean isBlockStart()
    {
        return false;
    }

    @Override
    public final int compareTo(final Line o)
    {
        return -1;
    }
}
