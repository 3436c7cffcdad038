/*
 * Gives each thread its own 4096-char array as the starting haystack buffer.
 */
package unnamed;

final class HaystackBuffer extends ThreadLocal<char[]>
{
    @Override
    protected final char[] initialValue()
    {
        return new char[4096];
    }
}
