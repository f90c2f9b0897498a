/*
 * Lists running processes from a Windows Toolhelp snapshot and turns each entry into an immutable
 * record of process id, parent id, thread count and executable name. listProcesses walks the
 * snapshot with Process32First and then Process32Next, reusing one PROCESSENTRY32 buffer for every
 * entry. fromEntry copies the fields out of that buffer into a new ProcessInfo before the next
 * Process32Next call overwrites it.
 */
package jaltalio;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Tlhelp32;
import com.sun.jna.platform.win32.Tlhelp32.PROCESSENTRY32;
import com.sun.jna.platform.win32.WinDef.DWORD;
import com.sun.jna.platform.win32.WinNT.HANDLE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProcessInfo {
   public final int pid;
   public final int parentPid;
   public final int threadCount;
   public final String exeName;

   /**
    * Windows only. The snapshot handle is closed before returning.
    */
   public static List listProcesses() {
      PROCESSENTRY32 pe32 = new PROCESSENTRY32();
      HANDLE handle = Kernel32.INSTANCE.CreateToolhelp32Snapshot(Tlhelp32.TH32CS_SNAPPROCESS, new DWORD(0L));
      try {
         if(!Kernel32.INSTANCE.Process32First(handle, pe32)) {
            // A snapshot with no first entry yields Collections.emptyList(), which callers cannot
            // add to, unlike the ArrayList returned otherwise.
            return Collections.emptyList();
         } else {
            ArrayList result = new ArrayList();

            // A do-while is used because Process32First has already filled pe32 with the first
            // entry; the loop stops as soon as Process32Next returns false.
            do {
               result.add(fromEntry(pe32));
            } while(Kernel32.INSTANCE.Process32Next(handle, pe32));

            return result;
         }
      } finally {
         Kernel32.INSTANCE.CloseHandle(handle);
      }
   }

   public static ProcessInfo fromEntry(PROCESSENTRY32 entry) {
      String exeName = new String(entry.szExeFile);
      // The executable name is a NUL-terminated buffer.
      int pos = exeName.indexOf(0);
      // For example, "a.exe" followed by NULs gives pos 5 and keeps "a.exe"; a buffer with no NUL
      // at all is kept whole.
      if(pos >= 0) {
         exeName = exeName.substring(0, pos);
      }

      // The DWORD fields are narrowed with intValue, so the record holds plain ints.
      return new ProcessInfo(entry.th32ProcessID.intValue(), entry.th32ParentProcessID.intValue(), entry.cntThreads.intValue(), exeName);
   }

   public ProcessInfo(int pid, int parentPid, int threadCount, String exeName) {
      this.pid = pid;
      this.parentPid = parentPid;
      this.threadCount = threadCount;
      this.exeName = exeName;
   }
}
