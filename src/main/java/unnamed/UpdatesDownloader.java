package unnamed;

import com.tortaria.logmx.util.Throwables;
import com.tortaria.logmx.util.IOHelper;
import com.tortaria.logmx.util.log.Logger;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads application update packages to some temporary directory.
 */
public final class UpdatesDownloader {

	private static File updateFile = null;
	private static File signatureFile = null;
	private static ProgressListener progressListener = null;
	
	private static final Logger log = Logger.getLogger("UpdatesDownloader");

	/**
	 * Downloads new version.
	 * <p>
	 * If Update file already exists and size/hash match exactly previous downloaded file ones, update is not 
	 * downloaded again
	 * ({@link #progressListener} is notified anyway that download already completed)
	 * <p>
	 * Previously downloaded update files for other versions are deleted from the temporary download directory,
	 * so only update file for last version is kept.
	 */
	public static void downloadUpdate(String displayedVersion, ProgressListener aProgressListener) throws Exception{
		UpdatesDownloader.progressListener = aProgressListener;
		File destinationDir = new File(System.getProperty("java.io.tmpdir"), "LogMX_update");
		Files.createDirectories(destinationDir.toPath());
				
		String fileName = "LogMX_update_" + displayedVersion + "." + "tgz";
		updateFile = new File(destinationDir, fileName);
		signatureFile = new File(destinationDir, "update.signed.sha256");
		deleteOldDownloads(destinationDir, fileName);

			String downloadUrl;
			if("Free Evaluation Version".equals("Professional Version")){
				downloadUrl = String.format(System.getProperty("updates.site", "https://updates.example") + "/download_file.php?id=%d&from=app", 5);
				LicenseCredentials credentials = new LicenseCredentials(progressListener);
				if(credentials.hasLicense()){
					String[] authInfos = {credentials.getClientId(), credentials.getInvoiceNumber()};
					authenticate(downloadUrl, authInfos[0], authInfos[1]);
				}else
					throw new NoLicenseException();
			}else{
				downloadUrl = String.format(System.getProperty("updates.site", "https://updates.example") + "/download_file.php?id=%d&from=app", 4);
				download(downloadUrl, null);
			}
	}

	private static void deleteOldDownloads(File downloadDir, String aCurrentFileName) {
		File[] previousUpdates;
		if((previousUpdates = downloadDir.listFiles(new UpdateFileFilter(aCurrentFileName))) == null)
			log.warn("Unable to list previous downloads from directory [" + downloadDir.getAbsolutePath() + "]");
		else
			for(File previousUpdate : previousUpdates){
				try {
					previousUpdate.delete();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
	}

	private static BufferedOutputStream openUpdateStream() throws Exception {
		try{
			return new BufferedOutputStream(new FileOutputStream(updateFile, false));
		}catch(Exception e){
			throw new Exception("Unable to write to file \"" + updateFile.getAbsolutePath() + "\": " + Throwables.describe(e), e);
		}
	}

	// Session cookie is optional (null when not authenticated)
	private static void download(String anUrl, String aSessionCookie) throws Exception{
		InputStream in = null;
		BufferedOutputStream out = null;
		BufferedOutputStream signatureOut = null;
		BufferedInputStream bin = null;
		final int maxBufferLength = 16 * 1024; // 16 KB
		boolean fileExists = updateFile.exists();
		if(!fileExists)
			out = openUpdateStream();
		
		
		try {
			byte[] buffer = new byte[maxBufferLength];
			URL url = new URL(anUrl);
			URLConnection urlConnection = url.openConnection();
			if(aSessionCookie != null)
				urlConnection.addRequestProperty("Cookie", aSessionCookie);
			in = urlConnection.getInputStream();
			
			// Get HTTP headers (keys lower-cased)
			Map<String, List<String>> headers = urlConnection.getHeaderFields();
			Map<String, List<String>> modHeaders = new HashMap<>(headers.size());
			for(Map.Entry<String, List<String>> entry : headers.entrySet()) {
				modHeaders.put(entry.getKey() == null ? null : entry.getKey().toLowerCase(), entry.getValue());
			}
			
			List<String> l;
			
			// Check content type (MUST) as there is no point to process another type but "application/octet-stream"
			l = modHeaders.get("Content-Type".toLowerCase());
			if(l == null || !l.contains("application/octet-stream"))
				throw new Exception("Invalid content type: " + l);
			
			// Get content-length (MUST)
			List<String> contentLengthHeaderValue = modHeaders.get("Content-Length".toLowerCase());
			if(contentLengthHeaderValue == null || contentLengthHeaderValue.size() == 0)
				throw new Exception("Missing \"content-length\" header: " + contentLengthHeaderValue);
			
			// Get X-Hash (MUST)
			List<String> hashHeaderValue = modHeaders.get("X-Hash".toLowerCase());
			if(hashHeaderValue == null || hashHeaderValue.size() == 0)
				throw new Exception("Cannot verify update file integrity: " + hashHeaderValue);
			String updateHash = hashHeaderValue.get(0);
			
			long contentLength;
			try {
				contentLength = Long.parseLong(contentLengthHeaderValue.get(0));
			}catch(Exception e){
				throw new Exception("Invalid content-length: " + contentLengthHeaderValue.get(0));
			}

			// Check if already downloaded
			if(fileExists){
				boolean sameSize = contentLength == updateFile.length();
				boolean sameHash = signatureFile.exists()
						&& updateHash.equals(Base64.getEncoder().encodeToString(IOHelper.readBytes(signatureFile)));
				
				log.info("File [" + updateFile.getAbsolutePath() + "] already exists: sameSize=" + sameSize + ", sameHash=" + sameHash);
				if(sameSize && sameHash){ // Looks like this update was already downloaded 
					log.info("Application update already downloaded (" + updateFile.getAbsolutePath() + ")");
					progressListener.setProgress(100);
					return;
				}else // Download file
					out = openUpdateStream();
			}
			
			log.info("Downloading application update to [" + updateFile.getAbsolutePath() + "] (" + contentLength + " bytes)"
					+ " with hash [" + updateHash + "]...");

			// Write sha256 signature file
			signatureOut = new BufferedOutputStream(new FileOutputStream(signatureFile, false));
			signatureOut.write(Base64.getDecoder().decode(updateHash));
			
			// Download
			bin = new BufferedInputStream(in);
			int downloadedByteCount = 0;
			int downloadedPartCount = 0;
			while(true){
				int len = bin.read(buffer, 0, maxBufferLength);
				downloadedByteCount += len == -1 ? 0 : len;
				if(downloadedPartCount % 10 == 0 || len == -1) // Do not notify at each buffered part but once in 10 parts and at the end
					progressListener.setProgress((int)(downloadedByteCount * 100L / contentLength));
				if(len != -1){
					out.write(buffer, 0, len);
					downloadedPartCount++;
				}else{
					out.flush();
					break;
				}
			}
			log.info("Application update downloaded to [" + updateFile.getAbsolutePath() + "] (" + downloadedByteCount + " bytes)");
		} catch(Exception e){
			throw new Exception("Unable to download update from [" + anUrl + "]: " + Throwables.describe(e), e);
		}finally {
			IOHelper.closeQuietly(bin);
			IOHelper.closeQuietly(in);
			IOHelper.closeQuietly(out);
			IOHelper.closeQuietly(signatureOut);
		}
	}

	/** Reads the stored hash of the downloaded update file */
	static byte[] readSignature() throws Exception{
		return IOHelper.readBytes(signatureFile);
	}

	private static void authenticate(String downloadUrl, String clientID, String invoiceNb) throws Exception{
		try{
			// Connect to website update page to retrieve cookie which holds session ID
			URL url = new URL(System.getProperty("updates.site", "https://updates.example") + "/update");
			URLConnection urlConnection = url.openConnection();
			Map<String, List<String>> headerFields = urlConnection.getHeaderFields();

			// Fetch cookie
			List<String> cookieList = headerFields.get("Set-Cookie");
			if(cookieList == null)
				cookieList = headerFields.get("set-cookie");
			if(cookieList == null)
				cookieList = headerFields.get("Set-cookie");
			if(cookieList == null || cookieList.isEmpty())
				throw new Exception("Unable to start Download session, missing cookie.");

			// Parse through all cookies to get PHPSESSID
			String sessionCookie = null;
			Pattern pattern = Pattern.compile("^PHPSESSID=(.*)$");
			for(String cookieStr : cookieList){
				String[] cookieElements = cookieStr.split(";\\s*"); // Cookie attributes are separated by semicolons
				Matcher pIDMatch = pattern.matcher(cookieElements[0]);
				if(pIDMatch.matches()){ // Found session!
					sessionCookie = cookieElements[0];
					break;
				}
			}
			if(sessionCookie == null || sessionCookie.isEmpty())
				throw new Exception("Unable to start session, missing session ID in cookie");

			// Construct POST data
			String urlParameters = "clientID=" + clientID + "&invoiceNb=" + invoiceNb;
			byte[] postData = urlParameters.getBytes(StandardCharsets.UTF_8);
			int postLength = postData.length;
			String request = System.getProperty("updates.site", "https://updates.example") + "/update";

			// Write POST data
			url = new URL(request);
			HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setInstanceFollowRedirects(false);
			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.addRequestProperty("Cookie", sessionCookie);
			httpUrlConnection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded");
			httpUrlConnection.setRequestProperty( "charset", "utf-8");
			httpUrlConnection.setRequestProperty("Content-Length", Integer.toString(postLength));
			httpUrlConnection.setUseCaches(false);
			try(DataOutputStream wr = new DataOutputStream(httpUrlConnection.getOutputStream())){
				wr.write(postData);
			}

			// Read the server response and determine what to do next
			String strKeyForURL;
			BufferedReader in = new BufferedReader( new InputStreamReader(httpUrlConnection.getInputStream(), "UTF-8"));
			pattern = Pattern.compile(".*Authent:([a-zA-Z0-9]+).*");
			Matcher matcher;
			boolean authentOK = false;
			String errorMessage = null;
			while((strKeyForURL = in.readLine()) != null){
				matcher = pattern.matcher(strKeyForURL);
				if(matcher.matches()){
					strKeyForURL = matcher.group(1); // One group between parenthesis
					if(strKeyForURL.equals("OK"))
						authentOK = true; // client ID and invoice nb match -> download can start (w/ cookie received before!)
					else if(strKeyForURL.equals("Err1"))
						errorMessage = "Invalid client ID and/or invoice number.";
					else if(strKeyForURL.equals("Err2"))
						errorMessage = "Your license expired.";
				}
			}
			IOHelper.closeQuietly(in);
			if(!authentOK){ // authentication failed -> inform user
				if(null == errorMessage)
					errorMessage = "Invalid Client ID and/or Invoice number, or license expired";
				throw new Exception(errorMessage);
			}
			download(downloadUrl, sessionCookie);
		} catch(Exception e){
			throw e;
		}
	}

	/** Application update (package) file path */
	public static File getUpdateFile() {
		return updateFile;
	}
}
