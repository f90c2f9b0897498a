/*
 * Reports whether the running process may write the given file, using the native Advapi32
 * write-access check when DesktopOpener.isWindows() holds, File.canWrite when
 * DesktopOpener.isLinux() holds, and throwing UnsupportedOperationException for any other system.
 */
package jaltalio;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Advapi32Util.AccessCheckPermission;

import com.garravik.module.util.DesktopOpener;

import java.io.File;

public class FileWriteChecker {
   public static boolean isWritable(File f) {
      if(DesktopOpener.isWindows()) {
         return Advapi32Util.accessCheck(f, AccessCheckPermission.WRITE);
      } else if(DesktopOpener.isLinux()) {
         return f.canWrite();
      } else {
         throw new UnsupportedOperationException("unsupported operating system");
      }
   }
}
