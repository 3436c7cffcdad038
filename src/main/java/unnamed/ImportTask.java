/*
 * This Runnable is handed to the import icon button, and running it starts the dialog's bookmark
 * import.
 */
package unnamed;

final class ImportTask implements Runnable {

    private BookmarksDialog dialog;

    ImportTask(BookmarksDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.importBookmarks();
    }
}
