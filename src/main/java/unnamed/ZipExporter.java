/*
 * Writes selected exportables into a zip file and reports the outcome through dialogs. exportAll
 * warns about account credentials and private keys, turns each category's list into a JSON array,
 * gathers the arrays in an ExportData and stores its pretty-printed JSON as the "logmx.export"
 * entry. When a PARSERS category is present, matching .java and .class files under the base
 * directory follow as further entries. exportCategory is a one-category shortcut, and the output
 * file, comment and window given at construction serve every call.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.tortaria.logmx.CoreUtils;
import com.tortaria.logmx.LogMX;
import com.tortaria.logmx.util.Dialogs;
import com.tortaria.logmx.util.Throwables;

import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

public final class ZipExporter extends ExportUtils {
   
   public ZipExporter(File outputFile, String comment, Window parentWindow) {
      super();
      this.outputFile = outputFile;
      this.comment = comment;
      this.parentWindow = parentWindow;
   }
   
   /********************************************************************************************/
   // fields
   /********************************************************************************************/
   
   private final File outputFile;
   private final String comment;
   /**
    * Owner for every dialog; when null, the success dialog at the end of exportAll is skipped.
    */
   private final Window parentWindow;
   
   /********************************************************************************************/
   // process
   /********************************************************************************************/
   
	public final void exportCategory(ExportKind category, List<? extends Exportable> exportables) {
   	// wrap in a single-entry map
    	Map<ExportKind, List<? extends Exportable>> aggregate = new HashMap<>();
   	// A one-entry map makes exportAll treat this as a singular export.
   	aggregate.put(category, exportables);
   	exportAll(aggregate);
   }
   
   /**
    * Writes every category of the map into one zip; an empty map only shows an error and creates
    * no file.
    */
   public final void exportAll(Map<ExportKind, List<? extends Exportable>> exportables) {
      // handling no data selected
      if (exportables.size() == 0) {
      	Dialogs.showError(
      		"No data selected for export.", parentWindow);
         return;
      }
      // name and check as singular export
      boolean singular = exportables.size() == 1;
      String descriptor; int totalExported = 0;
      if (singular) {
      	// With exactly one entry, the first key and the first value belong to the same entry.
      	ExportKind category = exportables.keySet().iterator().next();
      	List<? extends Exportable> exportedCategory = exportables.values().iterator().next();
      	totalExported = totalCount(exportedCategory);
      	// The category name is used when totalCount gives more than one, else its keyword; for a
      	// count of 3 the feedback reads "3 " followed by that name.
      	descriptor = totalExported > 1 ? category.toString() : category.getKeyword();
      } else {
      	descriptor = "options";
      }
      // process
      ZipOutputStream out = null;
      OutputStream outb = null;
      try {
         // turn [exportables] into a JSON format
      	ExportData data = new ExportData();
      	data.exportedBy = System.getProperty("user.name");
         // Day name, day, month name, year and 24-hour time, in the default locale.
         data.exportDate = new SimpleDateFormat("EEEE d MMMM yyyy, HH:mm:ss").format(new Date());
         data.comment = comment;
         List<? extends Exportable> javaClassParsers = null;
         Set<Entry<ExportKind, List<? extends Exportable>>> sections = exportables.entrySet();
         for (Entry<ExportKind, List<? extends Exportable>> section : sections) {
         	ExportKind category = section.getKey();
         	List<? extends Exportable> exportablesCategory = section.getValue();
         	// warn about sensitive data
         	warnSensitiveData(exportablesCategory, parentWindow);
         	// parsers will be needed later for exporting classes
         	if (category == ExportKind.PARSERS) {
         	   // Map keys are unique, so at most one parsers list is kept; its files are added
         	   // after the JSON entry.
         	   javaClassParsers = exportablesCategory;
         	}
         	// to JSON
            ArrayNode nodes = CoreUtils.toJsonArray(exportablesCategory);
            // The section is keyed by category.toString(), so reading it back needs that same
            // string.
            data.putSection(category.toString(), nodes);
         }
         JsonNode json = data.toJson();
         // create file
         outb = new FileOutputStream(outputFile);
         out = new ZipOutputStream(new BufferedOutputStream(outb));
         // create the writer
         OutputStreamWriter writer = new OutputStreamWriter(out, Throwables.getCharset());
         // first entry contains the JSON export data
         ZipEntry entry = new ZipEntry("logmx.export");
         out.putNextEntry(entry);
         JsonNodes.getMapper().writerWithDefaultPrettyPrinter().writeValue(writer, json);
         // Without this flush, characters buffered in the writer would miss the entry closed next.
         writer.flush();
         out.closeEntry();
         // for classParsers we need to add the class files too
         if (javaClassParsers != null) {
         	addSourceAndClassFiles(javaClassParsers, out, parentWindow);
         }
         // writes the central directory: an error here is an export error
         out.close();
      } catch (Exception ex) {
         // Returning here skips the success dialog; the finally block still runs.
         ex.printStackTrace();
         Dialogs.showError("Error while exporting " + descriptor + " to \""
               + outputFile.getAbsolutePath() + "\":\n\n" + Throwables.toDisplayString(ex), parentWindow);
         return;
      } finally {
         // The zip stream is closed above once written; here it is closed when writing failed.
         // outb is closed on its own as well, for when building the zip stream failed. Errors
         // while closing here are ignored.
         try {
            if (out != null) {
               out.flush();
               out.close();
            }
         } catch (IOException ignored) {}
         try {
            if (outb != null) {
               outb.flush();
               outb.close();
            }
         } catch (IOException ignored) {}
      }
      // great, show feedback
      if (parentWindow != null) {
         String message; 
         if (singular) {
            message = totalExported + " " + descriptor;
        } else {
            message = "Options";
        }
         message += " exported to \"" + outputFile.getAbsolutePath() + "\".";
         String open = "Open file location";
         String[] options = { "OK", open };
         int r = Dialogs.showOptions(message, parentWindow, options, options[0]);
         // NO_OPTION has value 1, the position of "Open file location" in options.
         if (r == JOptionPane.NO_OPTION) {
            // open exported file
            try {
               // A failure here is reported on its own; the export itself is already complete.
               Throwables.openFileLocation(outputFile, parentWindow);
            } catch (Exception ex) {
               ex.printStackTrace();
               Dialogs.showError("Error while opening exported file:\n\n" + Throwables.toDisplayString(ex), parentWindow);
            }
         }
      }
   }
   
   /**
    * Only parsers whose getIndex() is 0 are handled, and names starting with "com.tortaria" are
    * skipped. For example, "a.b.C" maps to src/a/b/C.java and classes/a/b/C.class under the base
    * directory. Missing files are listed in one warning, and the export goes on without them.
    */
   private static void addSourceAndClassFiles(List<? extends Exportable> parsers, ZipOutputStream out, Window parentWindow)
   		throws IOException {
   	Collection<String> parserNames = new ArrayList<>();
   	for (Iterator<? extends Exportable> its = parsers.iterator(); its.hasNext(); ) {
   		// Each element must be a ParserEntry; anything else throws ClassCastException, which
   		// exportAll reports as an export error.
   		ParserEntry pe = (ParserEntry) its.next();
   		if (pe.parser.getIndex() == 0) { // Java-class based parser
   			parserNames.add(pe.parser.getClassName());
   		}
   	}
   	// search in the src directory
      File baseDir = new File(LogMX.getBaseDirectory());
   	Collection<String> notFoundFiles = new ArrayList<>();
   	final String src = "src";
   	final String classes = "classes";
   	for (Iterator<String> its = parserNames.iterator(); its.hasNext(); ) {
   		String name = its.next();
   		if (!name.startsWith("com.tortaria")) {
   			// quoteReplacement is needed because a backslash separator would otherwise be read as
   			// an escape in the replacement text.
   			String file = name.replaceAll("\\.", Matcher.quoteReplacement(File.separator));
	   		// src
   			String toPath = src + File.separatorChar + file + ".java";
	   		File javaFile = new File(baseDir, toPath);
	   		// Source and class file are checked separately, so a parser missing both adds two
	   		// paths.
	   		if (javaFile.exists()) {
		   		addFileToZip(javaFile, toPath, out);
	   		} else {
	   			notFoundFiles.add(javaFile.getAbsolutePath());
	   		}
	   		// classes
   			toPath = classes + File.separatorChar + file + ".class";
	   		File classFile = new File(baseDir, toPath);
	   		if (classFile.exists()) {
		   		addFileToZip(classFile, toPath, out);
	   		} else {
	   			notFoundFiles.add(classFile.getAbsolutePath());
	   		}
   		}
   	}
   	// show a message if something went wrong
   	if (notFoundFiles.size() != 0) {
   		StringBuilder sb = new StringBuilder();
   		sb.append("The following JavaClass parser file");
   		// Adds "s" unless exactly one file is missing.
   		sb.append(notFoundFiles.size() == 1 ? "" : "s").append(" could not be found:\n");
   		for (Iterator<String> si = notFoundFiles.iterator(); si.hasNext(); ) {
   			String fullPath = si.next();
   			sb.append('\n');
   			sb.append(fullPath);
   		}
   		sb.append("\n\n");
   		sb.append(notFoundFiles.size() == 1 ? "This class file" : "These class files");
   		sb.append(" will not be included in this export.");
			Dialogs.showWarning(
				sb.toString(), parentWindow);
   	}
   }
   
   /**
    * Copies the file in 1024-byte chunks into a new entry named toPath; the input stream is closed
    * even when writing fails, and IOExceptions propagate to exportAll.
    */
   private static final void addFileToZip(File file, String toPath, ZipOutputStream out)
   		throws IOException {
		try (InputStream origin = new BufferedInputStream(new FileInputStream(file))) {
			final int BUFFER = 1024;
			byte data[] = new byte[BUFFER];
			ZipEntry entry = new ZipEntry(toPath);
			out.putNextEntry(entry);
			int count;
			// read returns -1 at end of file, which ends the loop.
			while((count = origin.read(data)) > 0) {
				out.write(data, 0, count);
			}
			out.closeEntry();
		}
   }
   
   /**
    * Only UserAccount items are inspected; one credentials warning covers the whole list however
    * many accounts hold secrets, and private key paths are gathered into a second warning.
    */
   private final static void warnSensitiveData(List<? extends Exportable> exportables, Window parentWindow) {
   	boolean containsCredentials = false;
   	StringBuilder privateKeysNotExported = new StringBuilder();
		for (Iterator<? extends Exportable> it = exportables.iterator(); it.hasNext(); ) {
			Exportable eo = it.next();
			if (eo instanceof UserAccount) {
				UserAccount u = (UserAccount) eo;
				if (u.getPassword() != null || u.getPassphrase() != null) {
					containsCredentials = true;
				}
				if (u.getPrivateKeyFile() != null) {
					// A newline goes only between paths, never before the first.
					if (privateKeysNotExported.length() != 0) {
						privateKeysNotExported.append('\n');
					}
					privateKeysNotExported.append(u.getPrivateKeyFile());
				}
			}
		}
		// warn about private password and passphrase
		if (containsCredentials) {
			Dialogs.showWarning(
				"The user account(s) to export contain(s) password(s) and/or PK passphrase(s).\n" +
				"Be aware that these credentials will be stored encrypted in a file that anybody\n" +
				"can use in LogMX to own your credentials." ,parentWindow);
		}
		// warn about private keys path not exported
		if (privateKeysNotExported.length() != 0) {
			// The header is added last, so this dialog appears only when at least one path was
			// collected.
			privateKeysNotExported.insert(0,
				"The following 'private key' file(s) will NOT be exported with their associated user accounts:\n\n");
			Dialogs.showWarning(
				privateKeysNotExported.toString(), parentWindow);
		}
   }
   
}
