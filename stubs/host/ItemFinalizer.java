/* Stand-in for a library's item finalizer: an item that can be finalized once. */
package host;

public class ItemFinalizer {
    public boolean finalized;

    public static void finalizeItem(ItemFinalizer item) {
        item.finalized = true;
    }
}
