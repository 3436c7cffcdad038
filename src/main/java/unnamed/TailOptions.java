package unnamed;

/**
 * Options of tail mode.
 */
public final class TailOptions
{
    /** Milliseconds between two reads of the end of the log */
    public long interval = 1000;
}
