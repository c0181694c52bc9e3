/*
 * Task that calls syncState on the manager and then returns its currentState.
 */
package app.licensing;

import functions.ResultSupplier;

public final class RefreshStateTask implements ResultSupplier {
   public final LicenseManager manager;

   public RefreshStateTask(LicenseManager licenseManager) {
      super();
      this.manager = licenseManager;
   }

   @Override
   public final Object get() {
      LicenseManager m = this.manager;
      m.syncState();
      return m.currentState();
   }
}
