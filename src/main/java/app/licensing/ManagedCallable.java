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
     ResultSupplier t = this.task;
     LicenseManager m = this.manager;
     ThreadLocal<Boolean> w = m.workerFlag;
      Boolean orig = Boolean.TRUE;
      w.set(orig);
      try {
         return t.get();
      } finally {
         w.set(false);
      }
   }
}
