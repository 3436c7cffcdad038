package unnamed;

/**
 * How a log is to be opened: tail mode and its options, and who is told of the loaded entries.
 */
public final class Header
{
    /** Tail the log once it is loaded */
    public boolean tailMode;

    /** Told of the loaded entries, may be null */
    public EntriesListener filterListener;

    public TailOptions tailOptions = new TailOptions();

    public static Header createDefault()
    {
        final Header header = new Header();
        header.filterListener = MainFrame.getInstance().getController();
        return header;
    }
}
