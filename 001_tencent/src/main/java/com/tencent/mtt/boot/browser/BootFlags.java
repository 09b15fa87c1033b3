/*
 * Caches the boot flag bits read from BootSettings and exposes bits 1, 2 and 4 as three on/off
 * options. The value is loaded on first use. Each setter writes only when its bit actually
 * changes. saveFlags writes the cached value back only if it was ever loaded.
 */
package com.tencent.mtt.boot.browser;

public class BootFlags 
{
	private static int cachedFlags = -1;
	
	private static void updateFlag(int flag, boolean enabled)
	{
		if(cachedFlags < 0)
			cachedFlags = BootSettings.getInstance().getBootFlag();
		if(enabled){
			cachedFlags = cachedFlags | flag;
		}
		else{
			cachedFlags = cachedFlags & ~flag;
		}
		BootSettings.getInstance().setBootFlag(cachedFlags);
	}

	private static boolean hasFlag(int flag)
	{
		if(cachedFlags < 0)
			cachedFlags = BootSettings.getInstance().getBootFlag();
		// True only when every bit of flag is set; for example, a stored 5 reports options one and
		// three on and option two off.
		return (cachedFlags & flag) == flag;
	}
	
	public static void saveFlags(){
		if(cachedFlags >= 0){
			BootSettings.getInstance().setBootFlag(cachedFlags);
		}
	}
	
	public static void setOptionOne(boolean enabled){
		if(isOptionOne() != enabled){
			updateFlag(1, enabled);
		}
	}
	
	public static boolean isOptionOne(){
		return hasFlag(1);
	}
	
	public static void setOptionTwo(boolean enabled)
	{
		if(isOptionTwo() != enabled)
			updateFlag(2, enabled);
	}
	
	public static boolean isOptionTwo(){
		return hasFlag(2);
	}
	
	public static void setOptionThree(boolean enabled){
		if(isOptionThree() != enabled)
			updateFlag(4, enabled);
	}
	
	public static boolean isOptionThree(){
		return hasFlag(4);
	}

}
