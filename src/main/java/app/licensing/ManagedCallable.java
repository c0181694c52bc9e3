/*
 * Runs a ResultSupplier with the manager's workerFlag set to true for the current thread. The
 * finally block resets the flag to false, so it is cleared even when the task throws.
 */
package app.licensing;

import functions.ResultSupplier;

import java.util.concurrent.Callable;

public final class ManagedCallable implements Callable {
   public final ResultSupplier task;
   public final LicenseManager manager;

   public ManagedCallable(LicenseManager licenseManager, ResultSupplier task) {
      super();
      this.manager = licenseManager;
      this.task = task;
   }

   @Override
   public final Object call() {
      ThreadLocal<Boolean> flag = manager.workerFlag;
      flag.set(true);
      try {
         return task.get();
      } finally {
         flag.set(false);
      }
   }
}
