package unnamed;

/**
 * Thrown when no license credentials are available for downloading an update
 */
public final class NoLicenseException extends Exception {}
