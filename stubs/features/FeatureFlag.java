/* Stand-in for Play services' API feature: a feature's name and version. */
package features;

public final class FeatureFlag {
    public final String name;
    public final long version;

    public FeatureFlag(String name, long version) {
        this.name = name;
        this.version = version;
    }
}
