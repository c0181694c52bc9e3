package app.licensing;

public final class RefreshStateTask implements W1.a_2 {
   public final LicenseManager manager;

   public RefreshStateTask(LicenseManager licenseManager) {
      super();
      this.manager = licenseManager;
   }

   @Override
   public final Object a() {
      LicenseManager m = this.manager;
      m.syncState();
      return m.currentState();
   }
}
