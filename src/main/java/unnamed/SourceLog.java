package unnamed;

/**
 * Part of an EntrySelection; no behaviour of its own yet.
 */
public interface SourceLog
{
}
