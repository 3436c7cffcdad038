/*
 * Turns a stream of indented text into a KeyedTree. Each raw line is wrapped in layers that strip
 * comments, link parents, check indentation against the prior kept line, and cache the result.
 * Lines left empty after comment stripping are dropped, and the kept lines form one LineBlock.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TreeParser implements TreeSource
{
    private InputStream stream;

    TreeParser(final InputStream stream)
    {
        this.stream = stream;
    }

    @Override
    public final Tree parse() throws IOException
    {
        return new KeyedTree(readLines());
    }

    private LineSource readLines() throws IOException
    {
        List<Line> lines = new ArrayList<Line>();
        // Closing the reader closes the stream, so parse consumes it; no charset is given, so the
        // platform default is used.
        try (BufferedReader reader =
            new BufferedReader(new InputStreamReader(this.stream)))
        {
            String text;
            int lineNum = 0;
            Line prev = new NullLine();
            while ((text = reader.readLine()) != null)
            {
                CommentStrippingLine withoutComments = new CommentStrippingLine(
                    new SourceLine(text, lineNum));
                if (withoutComments.getText().isEmpty())
                {
                    continue;
                }
                lines.add(new CachedTreeLine(
                    new CheckedLine(prev, new ParentLink(withoutComments))));
                // Numbers count kept lines only, starting at 0, so they can differ from positions
                // in the file.
                ++lineNum;
                // The comment-stripped line, not the checked wrapper, becomes the previous line,
                // so each check looks back exactly one kept line.
                prev = withoutComments;
            }
            return new LineBlock(lines);
        }
    }

    public static TreeSource create(InputStream stream)
    {
        return new TreeParser(stream);
    }
}
