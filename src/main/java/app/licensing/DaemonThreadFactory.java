/*
 * Creates daemon threads, each named "pmnav-licensing", so licensing work does not keep the JVM
 * alive on exit.
 */
package app.licensing;

import java.util.concurrent.ThreadFactory;

public final class DaemonThreadFactory implements ThreadFactory {
   @Override
   public final Thread newThread(Runnable r) {
      Thread t = new Thread(r, "pmnav-licensing");
      t.setDaemon(true);
      return t;
   }
}
