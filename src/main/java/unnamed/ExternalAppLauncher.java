/*
 * Starts an external program for a log entry. It builds the argument list from the configured
 * arguments, replaces entry masks and %f with the log file name, puts the executable first and
 * starts a process in the configured working directory. When the executable is cmd or cmd.exe on
 * Windows and the arguments match argPattern, they become exactly two arguments instead of going
 * through the general splitter.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tortaria.logmx.business.ExternalAppConfig;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.util.MaskReplacer;
import com.tortaria.logmx.util.Throwables;
import com.tortaria.logmx.util.log.Logger;

/**
 * Launch external application.
 */
public final class ExternalAppLauncher {

    private static final Logger logger = Logger.getLogger("EAP");

    /**
     * Group 1 takes the text before the first quote, without trailing blanks; group 2 runs from a
     * doubled quote to the last doubled quote. For example, /c start ""a b.txt"" gives "/c start"
     * and ""a b.txt"".
     */
    private static final Pattern argPattern = Pattern.compile("([^\"]+?)\\s*(\"\".*\"\")\\s*");

    public static final void launch(ExternalAppConfig app, LogEntry entry, LogView logView)
        throws Exception
    {

        // Windows cmd.exe: keep a doubled-quoted trailing argument as a single argument

        List<String> commands = null;
        // With no arguments the list starts empty, so the command is just the executable added
        // below.
        if (app.arguments == null) {
            commands = new ArrayList<String>(1);
        } else {

            // Log file name used in replacement
            String logFileName = (logView == null) ? null : logView.getFileName();

            Matcher matcher = argPattern.matcher(app.arguments);

            // Commmand = cmd / cmd.exe?
            boolean isCmdExe = app.executable.toLowerCase().equals("cmd.exe") || app.executable.toLowerCase().equals("cmd");
            boolean windowsHack = isCmdExe && Throwables.isWindows();

            if (windowsHack && matcher.matches()) {
                commands = new ArrayList<String>(2);
                commands.add(matcher.group(1));
                commands.add(matcher.group(2));
            } else {
                // use this for every other case
                commands = Throwables.splitArguments(app.arguments);
            }

            // Replace masks (%f = log file name)
            int i = 0;
            String finalLogFileName = null;
            if (logFileName != null) {
                // quoteReplacement escapes backslashes and dollar signs, so a path such as
                // C:\logs\a.log is inserted literally by replaceAll.
                finalLogFileName = Matcher.quoteReplacement(logFileName);
            }
            for (String arg: commands) {
                String replaced = MaskReplacer.replaceMasks(entry, arg);
                if (logFileName != null) {
                    replaced = replaced.replaceAll("%f", finalLogFileName);
                }
                // set replaces an element without changing the list's size, so updating the list
                // while iterating over it does not disturb the loop.
                commands.set(i++, replaced);
            }
        }

        // Working directory
        File directory = null;
        if (app.workingDirectory != null && app.workingDirectory.trim().length() != 0) {
            directory = new File(app.workingDirectory);
        }

        // Let's run the specified app with the provided command line arguments
        commands.add(0, app.executable);
        if (logger.isLoggable(Level.FINE)) {
            // The guard skips building the message string unless FINE output is loggable.
            logger.debug("Starting app with params " + commands);
        }

        new ProcessBuilder(commands).directory(directory).start();
    }

}
