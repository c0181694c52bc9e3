package app.licensing;

import java.util.concurrent.Callable;

public final class ManagedCallable implements Callable {
   public final W1.a_2 task;
   public final LicenseManager manager;

   public ManagedCallable(LicenseManager licenseManager, W1.a_2 task) {
      super();
      this.manager = licenseManager;
      this.task = task;
   }

   @Override
   public final Object call() {
     W1.a_2 t = this.task;
     LicenseManager m = this.manager;
     ThreadLocal<Boolean> w = m.workerFlag;
      Boolean orig = Boolean.TRUE;
      w.set(orig);
      try {
         return t.a();
      } finally {
         w.set(false);
      }
   }
}
