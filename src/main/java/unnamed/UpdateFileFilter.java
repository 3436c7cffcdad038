/*
 * Selects update package files in a directory by name, leaving out the one file name given at
 * construction.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class UpdateFileFilter implements FilenameFilter{

	private Pattern pattern;
	private String excludedName;

	UpdateFileFilter(String aCurrentFileName){
		excludedName = aCurrentFileName;
		// Accepts only names that begin with the update prefix and end in .tgz.
		this.pattern = Pattern.compile("^LogMX_update_.*\\.tgz$");
	}
	
	@Override
	public final boolean accept(File dir, String name) {
		if(name.equals(excludedName))
			return false; // Don't delete currently downloaded file!
		return this.pattern.matcher(name).matches();
	}
}
