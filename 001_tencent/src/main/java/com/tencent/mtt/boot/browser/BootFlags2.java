/*
 * Keeps boot flags as a bit set that is loaded on first use from BootSettings' first-version
 * value. addFlag writes the set back at once unless the flags are locked, and commitFlags unlocks
 * them and writes the accumulated bits.
 */
package com.tencent.mtt.boot.browser;

public class BootFlags2
{
  /**
   * A negative value means the flags are not loaded yet.
   */
  private static int flags = -1;
  private static boolean flagsLocked = false;

  public static boolean isFlagClear(int flag)
  {
    if (flags < 0) {
      flags = BootSettings.getInstance().getFirstVersion();
    }

    return (flags & flag) == 0;
  }

  public static void addFlag(int flag) {
    if (flags < 0) {
      flags = BootSettings.getInstance().getFirstVersion();
    }

    flags = flags | flag;

    if (!flagsLocked)
      BootSettings.getInstance().updateVersion(flags);
  }

  public static void setFlagsLocked(boolean lock)
  {
    flagsLocked = lock;
  }

  public static void commitFlags()
  {
    setFlagsLocked(false);
    BootSettings.getInstance().updateVersion(flags);
  }
}
