package functions;

/** A task that computes one result. */
public interface ResultSupplier {
    /**
     * An exception thrown here reaches whoever calls get. LicenseManager.runTask passes it on
     * unchanged.
     */
    Object get();
}
