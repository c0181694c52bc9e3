package app.licensing;

import java.util.concurrent.ThreadFactory;

public final class DaemonThreadFactory implements ThreadFactory {
   @Override
   public final Thread newThread(Runnable r) {
      Runnable r2 = r;
      Thread t = new Thread(r2, "pmnav-licensing");
      t.setDaemon(true);
      return t;
   }
}
