package unnamed;

/**
 * A feature beyond what this version allows.
 */
public final class EvaluationLimitException extends Exception
{
    private static final long serialVersionUID = 1L;

    public EvaluationLimitException()
    {
    }

    public EvaluationLimitException(final String message)
    {
        super(message);
    }
}
