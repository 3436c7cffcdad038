/*
 * Runs a daemon Timer that calls poll every interval milliseconds. When enabled, poll reads
 * complete lines from the stored byte offset through the view's LogFileManager, moves the offset
 * past them, and passes the batch to MainFrame.appendLines on the Swing event thread. poll does
 * nothing while enabled is false and always starts at the stored offset, so setStart and
 * setEnabled decide what a running timer reads. stop clears enabled and cancels the timer.
 */
package unnamed;

import com.tortaria.logmx.mgr.AutoRefreshLineInfo;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Tail mode of a view: reads the whole lines added to the end of its log, at a fixed interval, and
 * hands them to the main window.
 */
public final class Tailer
{
    private static final Logger LOG = Logger.getLogger("Tailer");

    private final LogView view;
    private final long interval;
    /**
     * Written by setStart and by the timer thread in poll, hence volatile.
     */
    private volatile long start;
    /**
     * Read on the timer thread; while false, each tick returns at once.
     */
    private volatile boolean enabled;
    private Timer timer;

    public Tailer(final LogView view, final long interval)
    {
        this.view = view;
        this.interval = interval;
    }

    /** Sets the byte offset where the next read starts */
    public final void setStart(final long start)
    {
        this.start = start;
    }

    public final void setEnabled(final boolean enabled)
    {
        this.enabled = enabled;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final void start()
    {
        // A daemon thread, so a running tail never keeps the JVM from exiting; the first run comes
        // after one full interval.
        timer = new Timer("Tail " + view.getUrl(), true);
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                poll();
            }
        }, interval, interval);
    }

    public final void stop()
    {
        // Cleared as well, since cancel does not stop a tick that is already running.
        enabled = false;
        if (timer != null)
        {
            timer.cancel();
        }
    }

    private void poll()
    {
        if (!enabled)
        {
            return;
        }
        final List<String> lines = new ArrayList<String>();
        final LogFileManager manager = view.getManager();
        try
        {
            long offset = start;
            AutoRefreshLineInfo info;
            // Stops at the end of data (null line) or at a line not yet ended by its newline; that
            // partial line is read again from the same offset by a later tick once it is complete.
            while ((info = manager.readLineAtOffset(offset)).getLine() != null && info.isLineComplete())
            {
                lines.add(info.getLine());
                offset = manager.getCurrentOffset();
            }
            // Only reached when no exception was thrown; otherwise the next tick starts from the
            // old offset.
            start = offset;
        }
        catch (final Exception ex)
        {
            LOG.warn("Unable to tail " + view.getUrl(), ex);
        }
        if (!lines.isEmpty())
        {
            // The list is not touched again on this thread once it is handed to the event thread.
            SwingUtilities.invokeLater(() -> MainFrame.getInstance().appendLines(view, lines));
        }
    }
}
