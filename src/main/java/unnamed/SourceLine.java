/*
 * Holds one raw input line and its number, and answers text, indentation and block-start questions
 * from that raw string.
 */
package unnamed;

final class SourceLine implements Line
{
    private String text;
    private int lineNumber;

    SourceLine(final String text, final int lineNumber)
    {
        this.text = text;
        this.lineNumber = lineNumber;
    }

    @Override
    public final String getText()
    {
        return this.text.trim();
    }

    @Override
    public final int getLineNumber()
    {
        return lineNumber;
    }

    @Override
    public final int getIndentation()
    {
        int count = 0;
        // Counts leading spaces only, so a tab character ends the count.
        while (count < text.length() && text.charAt(count) == ' ')
        {
            ++count;
        }
        return count;
    }

    @Override
    public final String toString()
    {
        return text;
    }

    @Override
    public final boolean isBlockStart()
    {
        // True when the trimmed text ends in ':', '>', '|' or '-': "key:" and "-" qualify, "-
        // item" does not. Blank text makes substring(-1) throw.
        return ":>|-".contains(this.text.trim().substring(text.trim().length() - 1));
    }

    @Override
    public final int compareTo(final Line other)
    {
        if (this == other)
        {
            return 0;
        }
        if (other == null)
        {
            return 1;
        }
        // Compares this line's trimmed text with the other's text; a null other sorts first.
        return this.text.trim().compareTo(other.getText());
    }
}
