/*
 * Supplies Boolean.FALSE as the starting value for per-thread flags.
 */
package app.licensing;

import java.util.function.Supplier;

public final class FalseSupplier implements Supplier<Boolean> {
   @Override
   public final Boolean get() {
      return Boolean.FALSE;
   }
}
