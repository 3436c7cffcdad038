package unnamed;

/**
 * Told how far a long task has gone.
 */
public interface ProgressListener {

	/** @param percent from 0 to 100 */
	void setProgress(int percent);
}
