package unnamed;

/**
 * The licence of an edition that downloads its updates after an authentication. This edition holds
 * none and never makes one: only the edition check of UpdatesDownloader reaches this class.
 */
public final class LicenseCredentials {

	public LicenseCredentials(ProgressListener listener) {
	}

	/** @return false: this edition has no licence */
	public boolean hasLicense() {
		return false;
	}

	/** @return null: no licence, no client */
	public String getClientId() {
		return null;
	}

	/** @return null: no licence, no invoice */
	public String getInvoiceNumber() {
		return null;
	}
}
