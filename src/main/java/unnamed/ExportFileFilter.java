/*
 * File-chooser filter accepting directories and files whose last extension is export, in any
 * letter case.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ExportFileFilter extends FileFilter {

	ExportFileFilter() {}

	@Override
	public final boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		String name = file.getName();
		// With no dot, index 0 makes the whole name the extension.
		int lastDotPos = name.lastIndexOf('.') + 1;
		String ext = name.substring(lastDotPos).toLowerCase();
		return ext.equals("export");
	}

	@Override
	public final String getDescription() {
		return "LogMX exported options (*.export)";
	}
}
