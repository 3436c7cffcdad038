package unnamed;

/**
 * An error that stops a whole merge.
 */
public final class FatalMergeException extends Exception
{
    private static final long serialVersionUID = 1L;

    public FatalMergeException()
    {
    }

    public FatalMergeException(final String message)
    {
        super(message);
    }
}
