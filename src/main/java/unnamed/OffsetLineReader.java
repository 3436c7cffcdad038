package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads lines ending in '\n' (a '\r' before it is dropped) and counts the absolute byte offset
 * reached, from the offset the reader starts at, counting each char as its UTF-8 bytes.
 */
public final class OffsetLineReader
{
    private final BufferedReader in;
    private long offset;
    private boolean lineComplete = true;

    public OffsetLineReader(final Reader reader, final int bufferSize, final long startOffset)
    {
        this.in = new BufferedReader(reader, bufferSize);
        this.offset = startOffset;
    }

    /**
     * @return the next line, or what is left before the end when no '\n' ends it (then
     *         isLineComplete is false), or null when nothing is left
     */
    public final String readLine() throws IOException
    {
        final StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1)
        {
            offset += c < 0x80 ? 1 : c < 0x800 || Character.isSurrogate((char) c) ? 2 : 3;
            if (c == '\n')
            {
                lineComplete = true;
                final int end = line.length() - 1;
                return end >= 0 && line.charAt(end) == '\r' ? line.substring(0, end) : line.toString();
            }
            line.append((char) c);
        }
        lineComplete = false;
        return line.length() == 0 ? null : line.toString();
    }

    /** @return the absolute offset after the last char read */
    public final long getOffset()
    {
        return offset;
    }

    /** @return false when the last line read was ended by the end of the data, not by '\n' */
    public final boolean isLineComplete()
    {
        return lineComplete;
    }

    public final void close() throws IOException
    {
        in.close();
    }
}
