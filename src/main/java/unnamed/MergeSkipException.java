package unnamed;

/**
 * Skips one file of a merge, or stops the merge when the user says so.
 */
public final class MergeSkipException extends Exception
{
    private static final long serialVersionUID = 1L;

    public MergeSkipException()
    {
    }

    public MergeSkipException(final String message)
    {
        super(message);
    }
}
