/*
 * ThreadLocal whose per-thread initial value comes from the given FalseSupplier, so each thread's
 * flag reads false until something sets it.
 */
package app.licensing;

public final class FlagThreadLocal extends ThreadLocal {
   public final FalseSupplier initialSupplier;

   public FlagThreadLocal(FalseSupplier falseSupplier) {
      super();
      this.initialSupplier = falseSupplier;
   }

   @Override
   public final Object initialValue() {
      return initialSupplier.get();
   }
}
