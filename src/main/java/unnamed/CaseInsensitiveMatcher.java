/*
 * Provides a case-insensitive substring search and a prefix test. Both copy their arguments into
 * per-thread char buffers instead of building lowercase copies of the strings. The two methods
 * share the same pair of ThreadLocal buffers: each grows a buffer when an argument does not fit
 * and then scans the copies. Two characters match when they are equal or when their
 * Character.toLowerCase forms are equal; no uppercase comparison is made.
 */
package unnamed;

/**
 * Non-destructive case-insensitive matcher.
 */
public abstract class CaseInsensitiveMatcher
{
    /**
     * Per-thread scratch copy of the haystack, starting at 4096 chars. It is replaced by a larger
     * array when needed and never shrinks.
     */
    private static final ThreadLocal<char[]> haystackBuffer = new HaystackBuffer();

    private static final ThreadLocal<char[]> needleBuffer = new NeedleBuffer();


    /**
     * Returns the first index in haystack where needle occurs ignoring case, or -1; needle is the
     * first argument. An empty needle gives 0, even for an empty haystack.
     */
    public static final int indexOfIgnoreCase(final String needle, final String haystack)
    {
        int needleLen = needle.length();
        int haystackLen = haystack.length();

        if (needleLen == 0)
        {
            return 0;
        }
        if (haystackLen == 0)
        {
            return -1;
        }
        char[] needleCache = needleBuffer.get();
        // The test uses <=, so an argument exactly as long as the buffer still triggers growth: a
        // 4096-char needle gets a 6144-char array.
        if (needleCache.length <= needleLen)
        {
            needleCache = new char[(int) (1.5 * needleLen)];
            needleBuffer.set(needleCache);
        }
        needle.getChars(0, needleLen, needleCache, 0);

        char[] haystackCache = haystackBuffer.get();
        if (haystackCache.length <= haystackLen)
        {
            haystackCache = new char[(int) (1.5 * haystackLen)];
            haystackBuffer.set(haystackCache);
        }
        haystack.getChars(0, haystackLen, haystackCache, 0);

        char first = needleCache[0];
        char firstLow = Character.toLowerCase(first);
        // Last start position where the whole needle still fits. If the needle is longer than the
        // haystack, this is negative, the loop never runs and -1 is returned.
        int max = haystackLen - needleLen;

        for (int i = 0; i <= max; i++)
        {
            // Look for first character.
            if (haystackCache[i] != first && Character.toLowerCase((haystackCache[i]))
                !=
                firstLow)
            {
                // Skips ahead to the next possible first character. If it runs past max, the check
                // below fails and the for loop ends.
                while (++i <= max && haystackCache[i] != first && Character.toLowerCase(
                    (haystackCache[i])) != firstLow)
                {
                    // nop
                }
            }

            // Found first character, now look at the rest of the needle
            if (i <= max)
            {
                // Compares needle chars from index 1 against the haystack from i+1. For needle
                // "Ab" in "xaB", i is 1 and j runs from 2 to end 3, where 'B' matches 'b' by
                // lowercase, so 1 is returned. On a mismatch, the for loop resumes at i+1.
                int j = i + 1;
                int end = j + needleLen - 1;
                for (int k = 1; j < end && (haystackCache[j] == needleCache[k]
                    || Character.toLowerCase(haystackCache[j]) == Character.toLowerCase(
                    needleCache[k]));
                     j++, k++)
                {
                    //nop
                }

                if (j == end)
                {
                    // Found whole string.
                    return i;
                }
            }
        }

        return -1;
    }

    public static boolean startsWithIgnoreCase(final String needle, final String haystack)
    {
        int len = needle.length();
        int haystackLen = haystack.length();

        // A needle longer than the haystack is rejected before any buffer is touched.
        if (len > haystackLen)
        {
            return false;
        }

        char[] haystackCache = haystackBuffer.get();
        if (haystackCache.length <= haystackLen)
        {
            haystackCache = new char[(int) (1.5 * haystackLen)];
            haystackBuffer.set(haystackCache);
        }
        haystack.getChars(0, haystackLen, haystackCache, 0);

        char[] needleCache = needleBuffer.get();
        if (needleCache.length <= len)
        {
            needleCache = new char[(int) (1.5 * len)];
            needleBuffer.set(needleCache);
        }
        needle.getChars(0, len, needleCache, 0);

        int i = 0;
        int j = 0;
        // Counts len down while comparing pairs; an empty needle skips the loop and yields true.
        while (--len >= 0)
        {
            char haystackChar = haystackCache[i++];
            char needleChar = needleCache[j++];
            if (haystackChar != needleChar && Character.toLowerCase(haystackChar) != Character.toLowerCase(
                needleChar))
            {
                return false;
            }
        }
        return true;
    }

}
