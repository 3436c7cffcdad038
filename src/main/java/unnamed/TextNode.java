/*
 * A leaf node carrying one string. It has no children and equals, hashes and orders by that
 * string, which lets a HashSet collapse repeated keys into one node.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedList;

final class TextNode implements Node2
{
    private String value;

    TextNode(final String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }

    @Override
    public final Collection<Node2> getChildren()
    {
        // Returns a fresh empty list on each call, so a caller adding to it does not affect the
        // node.
        return new LinkedList<Node2>();
    }

    @Override
    public final boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        TextNode other = (TextNode)obj;

        // The value must be non-null here and in hashCode, or these calls throw
        // NullPointerException.
        return this.value.equals(other.value);
    }

    @Override
    public final int hashCode()
    {
        return value.hashCode();
    }

    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(value);
        return sb.toString();
    }

    /**
     * TextNodes order by value, against text blocks by their text, and sort before every other
     * kind of node.
     */
    @Override
    public final int compareTo(final Node2 other)
    {
        if (this == other)
        {
            return 0;
        }
        if (other == null)
        {
            return 1;
        }
        if (other instanceof TextNode)
        {
            return this.value.compareTo(((TextNode)other).value);
        }
        if (other instanceof TextBlock)
        {
            return this.value.compareTo(((TextBlock)other).joinText());
        }
        return -1;
    }
}
