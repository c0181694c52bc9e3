/* Stand-in for a library's item action: the payload and its owner, posted on the owner's handler. The
 * library's own work on the item is not rebuilt. */
package host;

public final class ItemAction implements Runnable {
    public final Payload payload;
    public final OwnerHost owner;

    public ItemAction(Payload payload, OwnerHost owner) {
        this.payload = payload;
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
