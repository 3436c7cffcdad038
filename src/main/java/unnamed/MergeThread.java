/*
 * Runs one merge on its own thread: the constructor only keeps the merger, the sources and the
 * chooser, and run reads the chooser's choices when the thread starts. It then hands everything to
 * mergeFiles.
 */
package unnamed;

import java.util.List;

/**
 * Runs a merge of files chosen in a SourceChooser, away from the Swing thread.
 */
public final class MergeThread extends Thread
{
    private final FileMerger merger;
    private final List<String> sources;
    private final SourceChooser chooser;

    public MergeThread(final FileMerger merger, final String name, final List<String> sources, final SourceChooser chooser)
    {
        super(name);
        this.merger = merger;
        this.sources = sources;
        this.chooser = chooser;
    }

    @Override
    public final void run()
    {
        // The header starts from the defaults, and only its tail flag is taken from the chooser,
        // set before mergeFiles sees it.
        final Header header = Header.createDefault();
        header.tailMode = chooser.isTailMode();
        merger.mergeFiles(sources, chooser.getMergeType(), chooser.isCurrentFirst(), null, header);
    }
}
