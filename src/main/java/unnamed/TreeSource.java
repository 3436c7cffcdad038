/*
 * Defines anything that can produce a Tree, possibly reading input and throwing IOException.
 */
package unnamed;

import java.io.IOException;

public interface TreeSource
{
    Tree parse() throws IOException;
}
