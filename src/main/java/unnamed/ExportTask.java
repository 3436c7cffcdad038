/*
 * This Runnable is handed to the export icon button, and running it starts the dialog's bookmark
 * export.
 */
package unnamed;

final class ExportTask implements Runnable {

    private BookmarksDialog dialog;

    ExportTask(BookmarksDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.exportBookmarks();
    }
}
