package unnamed;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Class for FTP-related static utils
 */
public final class FtpUtil {

	/** Pattern for files: /aaa/bbb/ccc */
	private static final Pattern PATH_PATTERN = Pattern.compile("^(?:(.*)(?:/|\\\\))?(.*?)$");
	

	/** Splits a path into an array of its dir path and file name */
	public static final String[] splitPath(final String path) {
		// find dir and file
		String dir;
		String file;
		// The greedy group 1 takes everything up to the last '/' or '\'. For example
		// "/aaa/bbb/ccc" gives dir "/aaa/bbb" and file "ccc".
		final Matcher matcher = PATH_PATTERN.matcher(path);
		if (matcher.matches()) {
			dir = matcher.group(1);
			file = matcher.group(2);
			// A path with a single leading separator, such as "/ccc", leaves an empty dir, which
			// is mapped to the root "/". A plain name such as "ccc" has no dir (null).
			if (dir != null && dir.length() == 0)
				dir = "/";
		} else {
			// Reached only when the path holds a line terminator, since '.' in the pattern does
			// not match one.
			System.err.println("FTP warning: invalid path \"" + path + "\"");
			dir = null;
			file = path;
		}
		
		// return array with dir and file
		return new String[] { dir, file };
	}
	
	
	/**
	 * Returns all replies received from the last command for the given client
	 * 
	 * @param client FTP client
	 * @return All replies received from the last command for the given client
	 */
	@SuppressWarnings("null")
	public static final String formatReplies(final FTPClient client) {
		// get replies
		final String[] replies = client.getReplyStrings();
		
		// format them
		final StringBuilder msg = new StringBuilder(100);
		// Each reply is bracketed and replies are joined by newlines: {"220 a", "230 b"} gives
		// "[220 a]\n[230 b]".
		for (int i=0 ; i<replies.length ; i++) {
			if (i != 0)
				msg.append('\n');
			msg.append('[').append(replies[i]).append(']');
		}
		
		return msg.toString();
	}
	
	/**
	 * Checks if this exception is related to a connection loss
	 */
	public static final boolean isConnectionError(final Throwable ex) {
		// connection error
		if (ex instanceof SocketException)
			return true;
		
		// socket timeout: console trace, but still a connection error
		if (ex instanceof SocketTimeoutException) {
			ex.printStackTrace();
			return true;
		}
		
		// idem if wrapped in a throws
		if (ex.getCause() != null) {
			// Only one level of cause is inspected; a socket error wrapped twice is not
			// recognised.
			if (ex.getCause() instanceof SocketException)
				return true;
			// idem if wrapped in a throws
			if (ex.getCause() instanceof SocketTimeoutException) {
				ex.printStackTrace();
				return true;
			}
		}
		
		return false;
	}
	
}
