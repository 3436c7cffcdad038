/*
 * Reads a log file over SFTP and browses remote directories for the file chooser. init takes
 * login, host, port, file path, user substitution and connection settings from a LogURL, and
 * prepareForReading or prepareListing then opens a session with them, closing any earlier one.
 * Reads go through openStream, which under READ_MUTEX reopens the remote file at a byte offset and
 * wraps it in an OffsetLineReader: readLine reads on from offset 0, while readLineAtOffset keeps
 * the last offset to decide when to reopen. A separate stat channel answers size and date queries,
 * and releaseResources drops both channels so the next read starts over.
 */
package com.tortaria.logmx.mgr.managers;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.business.LogURLParameter;
import com.tortaria.logmx.business.LogURLParameterType;
import com.tortaria.logmx.mgr.AutoRefreshLineInfo;
import com.tortaria.logmx.mgr.LogFileInfo;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.ManagerSpecVersion;
import com.tortaria.logmx.util.Dialogs;
import com.tortaria.logmx.util.PathUtils;
import com.tortaria.logmx.util.Throwables;
import com.tortaria.logmx.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import unnamed.ConnectionSettings;
import unnamed.ExceptionWrapper;
import unnamed.MainFrame;
import unnamed.OffsetLineReader;
import unnamed.Resources;
import unnamed.SftpSession;
import unnamed.SshSetup;
import unnamed.UserSubstitution;
import unnamed.UserSubstitutionMode;

public class SFTPFileManager extends LogFileManager implements ListableFileManager {

	private String login = null;
	private String host = null;
	private String filePath = null;
	/**
	 * Stays 22 unless init finds a non-null Port value.
	 */
	private int port = 22;

	/**
	 * Main channel of the current session, used for reads, listing, link resolution and
	 * fileExists; set only by connect.
	 */
	private ChannelSftp channel = null;
	/**
	 * Opened only by prepareForReading; while null, getCurrentFileInfo returns info with no size
	 * or date.
	 */
	private ChannelSftp statChannel = null;
	private SftpSession session = null;
	private OffsetLineReader lineReader = null;
	/**
	 * Raw (possibly decompressed) stream under lineReader; readFileHeader reads it directly.
	 */
	private InputStream stream = null;	
	private String url = null;	
	/**
	 * Offset the reader stood at after the last readLineAtOffset; -1 before any read and 0 after
	 * openStream(0) or releaseResources, which both force readLineAtOffset to reopen.
	 */
	private long offset = -1;	
	/**
	 * True at start and after releaseResources, so the next readLine opens the file from offset 0.
	 */
	private boolean needsReopen = true;
	/**
	 * Cleared for good once reconnecting fails on authentication, so later stat failures no longer
	 * reconnect.
	 */
	private boolean autoReconnect = true;	
	
	/**
	 * Built lazily by getTemplateLogURL and shared by every instance.
	 */
	private static LogURL templateUrl = null;
	private static final Logger logger = Logger.getLogger("SFTPFileManager");
	
	private UserSubstitution substitution = null;
	private ConnectionSettings connectionInfo = null;
	
	/**
	 * Allowed values of the "UserSubstit." parameter, checked by applySubstitution; "n" is also
	 * its default.
	 */
	private final static Object[] userSubstitChoices = new Object[] {
		"n", 
		"s", 
		"ss"
	};
	
	// UNIX: uid/gid -> name mappings
	private Map<Integer,String> uidNames = null;
	private Map<Integer,String> gidNames = null;
	
	private static final Pattern pathPattern = Pattern.compile("^(?:sftp://)?([^\\?]*?)(\\?(.*))?$");
	private static final Icon fileIcon = new ImageIcon(Resources.getResource("gfx_network_file.png"));
	public static final Icon fileIcon32 = new ImageIcon(Resources.getResource("gfx_network_file32.png"));
	
	public String getName() {
		return "SFTP file manager";
	}
	
	public LogURL getTemplateLogURL() {
		
		if (templateUrl == null) {
			templateUrl = createTemplateUrl("File");
		}
		
		return templateUrl;
	}
	
	/**
	 * @param fileParamName name of the file path parameter
	 */
	static LogURL createTemplateUrl(String fileParamName) {

		LogURL url = new LogURL();
		LogURLParameter param;
		
		param = new LogURLParameter("Login", LogURLParameterType.LOGIN);
		url.addParameter(param);
		
		param = new LogURLParameter("Host", LogURLParameterType.HOST);
		url.addParameter(param);
		
		param = new LogURLParameter("Port", LogURLParameterType.INTEGER, 22, true);
		url.addParameter(param);		
		
		param = new LogURLParameter(fileParamName, LogURLParameterType.FILEPATH);
		url.addParameter(param);
		
		param = new LogURLParameter("UserSubstit.", LogURLParameterType.ENUM, "n", true, userSubstitChoices);
		param.setShouldBeDisplayAsGeneric(false);
		url.addParameter(param);
		
		param = new LogURLParameter("NewUser", LogURLParameterType.STRING, "", true);
		param.setShouldBeDisplayAsGeneric(false);
		url.addParameter(param);
		
		param = new LogURLParameter("NeedPasswd", LogURLParameterType.BOOLEAN, false, true);
		param.setShouldBeDisplayAsGeneric(false);
		url.addParameter(param);
		
		param = new LogURLParameter("SimuLogin", LogURLParameterType.BOOLEAN, false, true);
		param.setShouldBeDisplayAsGeneric(false);
		url.addParameter(param);
		
		param = new LogURLParameter("JumpHost", LogURLParameterType.STRING, "", true);
		param.setShouldBeDisplayAsGeneric(false);
		url.addParameter(param);
		
		return url;
	}

	/**
	 * Each brace placeholder must match a parameter name from createTemplateUrl with "File" as the
	 * file parameter.
	 */
	public String getURLPattern() {
		return 
			"sftp://{Login}@{Host}[:{Port}]/{File}"
			+ "[?us={UserSubstit.}]"
			+ "[?nu={NewUser}]"
			+ "[?pwd={NeedPasswd}]"
			+ "[?sim={SimuLogin}]"
			+ "[?jh={JumpHost}]"
			;
	}

	/**
	 * Login, Host and File must hold non-null values, as toString is called on each; must run
	 * before prepareForReading or prepareListing, which connect with these fields.
	 */
	public void init(LogURL url, String currentUrl) throws Exception {
		
		logger.debug("Init for URL \"" + currentUrl + "\"");
		
		login = url.getParameter("Login").getValue().toString();
		host = url.getParameter("Host").getValue().toString();
		filePath = url.getParameter("File").getValue().toString();

		Object port = url.getParameter("Port").getValue();
		if (port != null) {
			this.port = (Integer)port; 	
		}
		
		this.substitution = new UserSubstitution();
		applySubstitution(url, this.substitution);
		
		this.connectionInfo = ConnectionSettings.fromLogURL(url);
		
		this.url = currentUrl;
	}
	
	public String getProtocolName() {
		return "sftp";
	}
	
	/**
	 * SshSetup.init runs on every connect, and channel always comes from the newest session, so
	 * listing and reading use the same one.
	 */
	private final void connect() throws Exception {
		
		SshSetup.init(); 
		
		// A session left from an earlier connect is closed before it is replaced
		if (this.session != null) {
			this.session.disconnect();
		}
		this.session = new SftpSession(login, host, port, substitution, connectionInfo);
		this.session.connect();
		this.channel = session.getChannel();
	}
	
	public LogFileInfo prepareForReading() throws Exception {
		
		connect();
		
		// Dedicated channel for stat operations
		this.statChannel = session.openChannel();
		
		return getCurrentFileInfo();
	}
	
	public void newEncodingDetected() {
	}
	
	/**
	 * Static so other managers can fill a UserSubstitution from their own URL. A missing parameter
	 * or null value leaves substitution untouched; "n" keeps whatever mode it already had; any
	 * other unknown value throws with the allowed list.
	 */
	public static void applySubstitution(LogURL url, UserSubstitution substitution) throws Exception {
		
		LogURLParameter param = url.getParameter("UserSubstit.");
		
		if (param == null) {
			return;
		}
		
		String userSubstit = (String) param.getValue();
		
		if (userSubstit == null) {
			return;
		}
		
		if (userSubstit.equals("n")) {

			// No user substitution
			
		} else if (userSubstit.equals("s")) {

			// User substitution using sudo
			substitution.mode = UserSubstitutionMode.SUDO;
			
		} else if (userSubstit.equals("ss")) {

			// User substitution using sudo + su
			substitution.mode = UserSubstitutionMode.SUDO_SU;								
		
		} else {
			throw new Exception("Invalid value for URL param \"UserSubstit.\": [" 
					+ userSubstit + "], should be one of: " + Arrays.asList(userSubstitChoices));
		}
		
		// NewUser is stored before the null check, so the object already holds null when the
		// exception is thrown; null NeedPasswd or SimuLogin count as false.
		if (!userSubstit.equals("n")) {
			
			String newUser = (String) url.getParameter("NewUser").getValue(); 
			substitution.newUser = newUser;
			if (newUser == null) {
				throw new Exception("Missing new user name for sudo, please specify one using parameter \"NewUser\" (\"nu?=...\")");
			}

			Object needPasswdObj = url.getParameter("NeedPasswd").getValue(); 
			substitution.needPassword = needPasswdObj == null ? false : (Boolean) needPasswdObj;
			
			Object simuLoginObj = url.getParameter("SimuLogin").getValue();
			substitution.simulateLogin = simuLoginObj == null ? false : (Boolean) simuLoginObj;
		}
	}
	
	/**
	 * Closes any previous stream (ignoring close errors), fetches the file from the needed
	 * position and resets lineReader and offset. For offset 5000 on a plain file the server starts
	 * at byte 5000; on a compressed file it starts at 0 and 5000 decompressed bytes are skipped.
	 */
	private final void openStream(long offset) throws Exception {
		
		// Only one read operation at a time
		synchronized(READ_MUTEX) {
			
			if (this.stream != null) {
				try {
					stream.close();
				}
				catch (IOException ex) {}
			}
			
			// Compressed files are read from the start, then skipped once decompressed
			String compressFormatName = getCompressFormatFromFileName(filePath);
			long skip = compressFormatName == null ? offset : 0;
			
			try {
				this.stream = channel.get(filePath, null, skip);
				
			} catch (Exception ex) {
				
				// The message may carry a permission tip built from the current user substitution.
				String dumpErrorMessage = buildErrorMessage(ex);
				
				throw new Exception(
					"Unexpected error on SFTP [GET] command.\n"
					+ "Here is the error caught by the underlying SFTP layer:\n"
					+ "\n"
					+ dumpErrorMessage,
					ex
				);
			}
			
			stream = getDecompressedStream(stream, compressFormatName);
			
			if (offset != skip) {
				stream.skip(offset);
			}
		}
		
		this.lineReader = new OffsetLineReader(
			new InputStreamReader(stream, getEncoding()), 
			16384,
			offset
		);
		
		this.offset = offset;
	}
	
	/**
	 * Reads sequentially; the first call, or the first after releaseResources, opens at offset 0,
	 * and readLineAtOffset or readFileHeader reopening the stream moves where this reads from.
	 */
	public String readLine() throws Exception {
		
		if (needsReopen) {
			openStream(0);
			needsReopen = false;			
		}
		
		try {
			return lineReader.readLine();
			
		} catch (IOException ex) {
			String message = ex.getMessage();
			
			// Checked before contains so a message-less IOException is rethrown instead of raising
			// a NullPointerException.
			if (message == null) {
				throw ex;
			}
			
			// An IOException with this text ends the file like a normal end of stream, returning
			// null.
			if (ex.getMessage().contains("input stream returned zero bytes")) {
				return null;				
			}

			throw ex;
		}
	}
	
	public void releaseResources(boolean doItForEver) {
		
		// Whatever doItForEver is, everything is closed and the next readLine starts again from
		// offset 0.
		needsReopen = true;
		offset = 0;
		
		try {
			
			if (lineReader != null) {
				lineReader.close();
			}
			
			if (session != null) {
				session.disconnect();
			}	
			
			// Nulling statChannel makes getCurrentFileInfo return empty info until
			// prepareForReading runs again.
			channel = null;
			statChannel = null;
			
		} catch (Exception ex) {}		
	}
	
	public String getCurrentURL() {
		return url;
	}

	/**
	 * Milliseconds, since getCurrentFileInfo scales the server's seconds by 1000.
	 */
	public long getCurrentFileLastModifDate() throws Exception {
		LogFileInfo fileInfo = getCurrentFileInfo();
		return fileInfo != null ? fileInfo.getFileDate() : 0;
	}
	
	public long getCurrentFileSize() throws Exception {
		LogFileInfo fileInfo = getCurrentFileInfo();
		return fileInfo != null ? fileInfo.getFileSize() : -1;
	}
	
	/**
	 * When statChannel is null, the result carries no size or date. On SSH_FX_FAILURE the session is
	 * reopened once and the fresh file info is returned; if that fails, the original error is
	 * rethrown.
	 */
	public synchronized LogFileInfo getCurrentFileInfo() throws Exception {

		LogFileInfo fileInfo = new LogFileInfo();
		
		try {
			
			if (statChannel != null) {
				
				SftpATTRS stats = statChannel.stat(filePath);
				
				fileInfo.setFileSize(stats.getSize());				
				// The SFTP mtime is in seconds, so 60 becomes 60000 ms.
				fileInfo.setFileDate(1000L * stats.getMTime());
			}
			
		} catch (SftpException ex) {
			
			ex.printStackTrace();
			
			// SSH_FX_FAILURE: try to reconnect
			if (autoReconnect && ex.id == ChannelSftp.SSH_FX_FAILURE) {

				try {							
					logger.info("Trying to reconnect automatically...");
					
					// prepareForReading replaces the session through connect, opens a new stat
					// channel and stats the file again; its result is returned instead of
					// throwing.
					return prepareForReading();

				} catch (ExceptionWrapper authEx) {
					
					// Authentication error while reconnecting: no more auto-reconnect,
					// so that repeated failures don't get the account locked
					autoReconnect = false;
					
					logger.error(
							"Authentication issue while re-connecting automatically => stopping auto-reconnect (avoiding account to be locked...)", 
							authEx
					);
					
					authEx.printStackTrace();
					
				} catch (Exception newEx) {
					newEx.printStackTrace();
				}				
			}
			
			// Reached when reconnecting is off, the error is not SSH_FX_FAILURE, or the reconnect
			// failed; the original error goes to the caller.
			throw ex;
			
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		
		return fileInfo;
	}
	
	/**
	 * Reads from offset 0 through openStream, which replaces the reader and sets offset to 0, so
	 * the next readLineAtOffset always reopens. A negative byteCount reads the whole file size,
	 * cast to int.
	 */
	public byte[] readFileHeader(int byteCount) throws Exception {

		openStream(0);
		
		if (byteCount < 0) {
			byteCount = (int) getCurrentFileSize();
		}
		
		byte[] rawBytes = new byte[byteCount];
		// A single read may return fewer bytes than asked: asking 4096 and getting 1000 yields a
		// 1000-byte copy, and -1 or 0 yields an empty array.
		int readBytes = stream.read(rawBytes);
	
		if (readBytes == byteCount) {
			return rawBytes;
		}
		
		if (readBytes <= 0) {
			return new byte[0];
		}
		
		// Fewer bytes read: shrink array
		byte[] trimmedBytes = new byte[readBytes];
		System.arraycopy(rawBytes, 0, trimmedBytes, 0, readBytes);
		
		return trimmedBytes;
	}	
	
	public AutoRefreshLineInfo readLineAtOffset(long offset) throws Exception {
		
		// Reopens when the offset asked for differs from where the last read ended, when that
		// position is 0, and when the last read reached the end of the stream, which then holds
		// nothing appended since. For example, after a whole line ending at 2048, a call with 2048
		// continues the same stream, while a call with 1024 reopens it.
		if (this.offset != offset || this.offset == 0 || !lineReader.isLineComplete()) {
			openStream(offset);
		}
		
		String line = lineReader.readLine();
		// Stored so the next call with this same value can continue without reopening.
		this.offset = lineReader.getOffset();
		return new AutoRefreshLineInfo(line, lineReader.isLineComplete());
	}	
	
	public long getCurrentOffset() {
		return offset;
	}

	public boolean supportRandomAccess() {
		return true;
	}
	
	public boolean supportFileDelete() {
		return true;
	}
	
	public boolean supportFileFlush() {
		return true;
	}	
	
	public boolean supportHeaderReading() {
		return true;
	}	
	
	/**
	 * Uses a channel of its own, disconnected in finally, and shows any error in a dialog and
	 * returns false instead of throwing.
	 */
	public boolean deleteFile() {
		
		ChannelSftp channel = null;
		
		try {
		
			synchronized(READ_MUTEX) {
				
				channel = session.openChannel();					
				channel.rm(filePath);
			}
			
		} catch (Exception ex) {
			
			Dialogs.showError(
				"Unable to delete file \"" + filePath + "\"."
				+ "\nHere is the error caught by the underlying SFTP layer:\n\n" 
				+ Throwables.describe(ex),
				MainFrame.getInstance()
			);
			
			return false;
			
		} finally {
			
			if (channel != null) {
				channel.disconnect();
			}
		}
		
		return true;
	}

	public boolean flushFile() {
		
		ChannelSftp channel = null;
		
		try {
			
			// Uploading this empty stream with OVERWRITE leaves the remote file at zero bytes.
			ByteArrayInputStream is = new ByteArrayInputStream(new byte[0]);
			
			synchronized(READ_MUTEX) {
				
				channel = session.openChannel();					
				channel.put(is, filePath, ChannelSftp.OVERWRITE);
			}
			
		} catch (Exception ex) {
			
			Dialogs.showError(
				"Unable to flush file \"" + filePath + "\"."
				+ "\nError caught by the underlying SFTP layer:\n\n" 
				+ Throwables.describe(ex),
				MainFrame.getInstance()
			);
			
			return false;
			
		} finally {
			
			if (channel != null) {
				channel.disconnect();				
			}
		}
		
		return true;
	}
	
	public Icon getFileTypeIcon() {
		return fileIcon;
	}
	
	public Icon getFileTypeIcon32x32() {
		return fileIcon32;
	}
	
	public ManagerSpecVersion getSpecificationVersion() {
		return ManagerSpecVersion.V1_2;
	}


	// ---------------------------------------------------------------------------------------------------------------
	// -- Directory listing methods
	// ---------------------------------------------------------------------------------------------------------------
	
	@Override
	public final void prepareListing() throws Exception {

		connect();
		
		this.uidNames = new HashMap<Integer,String>();
		this.gidNames = new HashMap<Integer,String>();

		try {
			// Both files share one try, so a failure on /etc/passwd leaves the group map empty as
			// well.
			this.loadIdNames("/etc/passwd", this.uidNames);			
			this.loadIdNames("/etc/group", this.gidNames);
			
		} catch (Exception ex) {
			
			// Not fatal: owners are then shown as "N/A"
			logger.warning("Unable to read some uid/gid info: " + ex);
		}		
	}	

	@Override
	public final boolean isListable() {
		return true;
	}	

	@Override
	public final List<FileEntry> listFiles(
		String directoryName, boolean browseSubDirs, Pattern pathFilter
	) throws Exception {

		// Recursion starts with an empty prefix, so top-level entries carry bare names and deeper
		// ones carry paths relative to directoryName.
		List<FileEntry> result = new ArrayList<FileEntry>();
		listDirectory(directoryName, browseSubDirs, result, "", pathFilter);		
		return result;
	}
	
	/**
	 * Appends one FileEntry per listed name, depth first. "." is always skipped and ".." only at
	 * "/", so elsewhere ".." is listed but never descended into.
	 */
	private void listDirectory(
		String directoryName, boolean browseSubDirs, List<FileEntry> result, String prefix, Pattern pathFilter
	) throws Exception {
		
		Vector<ChannelSftp.LsEntry> list = null;
		
		try {
			list = channel.ls(directoryName);
		
		} catch (SftpException ex) {
			ex.printStackTrace();
			throw new Exception("Error while reading SFTP directory \"" + directoryName + "\":\n"						
						+ Throwables.describe(ex), ex);
		}
		
		for (ChannelSftp.LsEntry entry : list) {
				
			String filename = entry.getFilename();
			
			if (
				filename.equals(".") 
				|| (directoryName.equals("/") && filename.equals(".."))
			) {
				continue;
			}

			SftpATTRS attrs = entry.getAttrs();
			boolean isDir = false;
			String linkTarget = null;
			
			// A relative target is joined to the link's directory; if readlink fails linkTarget
			// stays null, if only stat fails it keeps the resolved path, and in both cases the
			// entry is treated as a file.
			if (attrs.isLink()) {
				
				// Symbolic link: resolve its target to know whether it is a directory
				String sourcePath = directoryName + '/' + filename;
				
				try {	
				
					linkTarget = channel.readlink(sourcePath);
					
					if (!linkTarget.startsWith("/")) {
						linkTarget = directoryName + '/' + linkTarget;
					}
					
					SftpATTRS linkAttrs = channel.stat(linkTarget);
					isDir = linkAttrs.isDir();
				
				} catch (SftpException ex) {
					
					// Unresolved path, link to resource that we can't read...
					logger.warning("Can't read link [" + sourcePath + "]: " + ex);
				}
				
			} else {
				
				linkTarget = null;
				isDir = attrs.isDir();
			}
			
			long size = attrs.getSize();
			Date dateTime = new Date(1000L * attrs.getMTime());
			
			String uid = uidNames.get(attrs.getUId());
			String gid = gidNames.get(attrs.getGId());
			
			// Unknown ids show as "N/A", e.g. uid 0 known as root with an unknown gid gives "root/
			// N/A".
			String id = (uid == null ? "N/A " : uid) + '/' + (gid == null ? " N/A" : gid);
			String permissions = attrs.getPermissionsString();
			
			result.add(new FileEntry(
				prefix + filename, 
				isDir, 
				size, 
				dateTime, 
				linkTarget, 
				id, 
				permissions			
			));
			
			if (isDir && browseSubDirs && !filename.equals("..")) {
				
				String newDirectoryName = directoryName + '/' + filename;
				
				// Only browse sub-directories accepted by the filter
				String fullPath = prefix + filename + '/';
				
				if (PathUtils.matchesFilter(fullPath, pathFilter)) {
					listDirectory(newDirectoryName, true, result, fullPath, pathFilter);
				}
			}
		}
	}
	
	/**
	 * Keeps name and numeric id from each "name:password:id:..." line, e.g. "root:x:0:0:..." maps
	 * 0 to root; other lines are skipped and a later line with the same id wins. An id too large
	 * for int throws NumberFormatException, which prepareListing logs.
	 */
	private void loadIdNames(String idFilePath, Map<Integer,String> idNames) throws Exception {	
		
		InputStream is = null;
		
		try {
			is = this.channel.get(idFilePath);
		
		} catch (Exception ex) {
			
			String dumpErrorMessage = buildErrorMessage(ex);
					
			throw new Exception(
				"Unexpected error on SFTP [GET] command while reading file \"" 
				+ idFilePath + "\". Error caught by the underlying SFTP "
				+ "layer: " + dumpErrorMessage,
				ex
			);
		}
		
		OffsetLineReader reader = new OffsetLineReader(
				new InputStreamReader(is),
				16384,
				0
		);
		
		// "name:password:id:..." lines
		Pattern idLinePattern = Pattern.compile("^([^:]+):[^:]*:(\\d+):.*$");
		
		String line = null;
		
		while ((line = reader.readLine()) != null) {
			
			Matcher matcher = idLinePattern.matcher(line);
			
			if (matcher.matches()) {
				idNames.put(Integer.parseInt(matcher.group(2), 10), matcher.group(1));
			}
		}
		
		reader.close();
	}
	
	/**
	 * Uses the main channel, so it needs a prior connect; any SftpException, not only a missing
	 * file, gives false.
	 */
	public final boolean fileExists(String filePath) {
		try {
			channel.stat(filePath);
			
		} catch (SftpException ex) {
			return false;
		}
		
		return true;
	}	
	
	/**
	 * Builds the error message for an SFTP error, with a tip
	 * when the error is a permission issue.
	 * 
	 * @param ex error caught by the SFTP layer
	 */
	private String buildErrorMessage(Exception ex) {

		StringBuilder sb = new StringBuilder(Throwables.describe(ex));
		
		String message = ex.getMessage();
		
		if (
			message != null 
			&& message.toLowerCase().contains("permission denied")
		) {
			sb.append("\n\nLogMX tip: ");
			// Substitution is null before init, so the tip then suggests enabling user
			// substitution.
			boolean userSubstitution = substitution != null && substitution.mode != UserSubstitutionMode.NONE;
			
			if (userSubstitution) {
				
				String oldUserSubstit, newUserSubstit;
				
				// Suggests the other mode: under sudo it proposes "sudo + su", and under "sudo +
				// su" it proposes plain sudo.
				if (substitution.mode == UserSubstitutionMode.SUDO) {
					oldUserSubstit = "sudo";
					newUserSubstit = "sudo + su";
				
				} else {
					newUserSubstit = "sudo";
					oldUserSubstit = "sudo + su";					
				}
				
				sb.append(
					"check your current \"User substitution\" settings: you may need to "
					+ "use password for su/sudo, "
					+ "to simulate an initial login, or use \"" + newUserSubstit + "\" instead of \""					
					+ oldUserSubstit + "\"."
				);
				
			} else {
				sb.append(						
						"use another user name in your SFTP connection settings, or use"
						+ " the \"User substitution\" (su/sudo) LogMX feature"
						+ " if the user owning this file is not allowed to open an SFTP"
						+ " connection (\"File\" > \"Open\" then button \"User substitution...\""
						+ " in SFTP settings panel)."
				);
			}
		}
		
		return sb.toString();
	}
		
	public static String extractPath(String sftpUri) {
		
		if (sftpUri == null) { 
			return "";
		}
		
		Matcher matcher = pathPattern.matcher(sftpUri);
		
		if (matcher.matches()) {
			return PathUtils.decodePath(matcher.group(1));
		}
		
		// Not an URI
		return sftpUri;
	}
}
