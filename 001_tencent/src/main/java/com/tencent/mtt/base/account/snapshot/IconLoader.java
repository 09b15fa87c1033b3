/*
 * Resolves a link item to an icon bitmap using a '|'-separated config file that is parsed lazily
 * on the first lookup. loadConfig fills two tables of IconRef, one keyed by numeric id and one
 * keyed by title, and each entry points either at a drawable resource or at a file under the icon
 * directory. hasIcon and loadBitmap go through findIcon, which tries the id table before the name
 * table. Both table getters call ensureLoaded first, so the config is always parsed before any
 * table is read.
 */
package com.tencent.mtt.base.account.snapshot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.BitmapUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class IconLoader {

	/**
	 * Computed once when the class is loaded; putIdIcon and putNameIcon prefix every "assets:"
	 * path with it.
	 */
	static final String iconDirectory = AppUtils.getIconDirectory();
	
	HashMap<String, IconRef> nameIcons;
	SparseArray<IconRef>idIcons;
	
	/**
	 * Set by ensureLoaded after loadConfig returns, even when the file was missing or had no
	 * usable lines, so a failed read is not retried.
	 */
	boolean loaded;
	
	
	public IconLoader()
	{
		nameIcons = null;
		idIcons = null;
		loaded = false;
	}
	
	/**
	 * loadConfig is synchronized and checks the flag again, so a thread that passes this
	 * unsynchronized check still skips parsing if another thread already finished it.
	 */
	void ensureLoaded() 
	{
		if (loaded == false)
		{
			loadConfig();
			loaded = true;
		}
	}
	
	//config lines are '|'-separated; field 0 is the id, field 5 the icon source
	synchronized void loadConfig()
	{
		if (loaded == false)
		{
			String configFile = AppUtils.getIconConfigPath();
			
			InputStream ins = null;
			String content = null;
			try {
				ins = AppUtils.openInputStream(configFile);
				if (ins != null) {
					content = AppUtils.readString(ins, "UTF-8");
				}	
			} catch (IOException e) {				
			} finally {
				if (ins != null) {
					try {
						ins.close();						
					} catch (IOException e) {
					}
					ins =null;
				}
			}			
			
			if (!TextUtils.isEmpty(content)) {
				// Only CRLF separates lines, so a file with bare "\n" endings is treated as one
				// line.
				String[] lines = content.split("\r\n");
                if (lines == null || lines.length < 1) {
                	return ;
                }
                
                for( String line : lines ) {
                	if( line == null ) 
                		continue;
                	
                	line = line.trim();
                	if( line == null || line.length() < 1 )
                		continue;
                	
                	if( line.startsWith( "#" ) )
                		continue;
        			
                	// Example: "12|x|Maps|7|y|assets:maps.png" has six fields, and field 3 parses
                	// to 7, so it is stored under id 12. With "-" in field 3 it would be stored
                	// under the name "Maps" instead.
                	String[] parts = line.split("\\|");
                	if (parts == null || parts.length < 6)
                		continue;
        			
        			String icon = parts[5];
        			if (TextUtils.isEmpty(icon))
        				continue;
        			
        			//entries without a numeric field 3 are keyed by name
        			if (StringUtils.parseInt(parts[3], -1) == -1)
        			{
        				// A literal -1 in field 3 equals the parse fallback, so that entry is also
        				// keyed by name.
        				String title = parts[2];
        				if (!TextUtils.isEmpty(title))
        				{
        					putNameIcon(title, icon);
        				}
        			}
        			else {
        				int id = StringUtils.parseInt(parts[0], -1);
        				// Ids of 0 or below, and a non-numeric field 0, drop the entry.
        				if (id > 0) {
        					putIdIcon(id, icon);
        				}
        			}
                }
            }	
		}
	}
	
	/**
	 * Only the "assets:" and "drawable:" prefixes are stored, and any other icon string is
	 * ignored. The map is created on the first stored entry, so it stays null when there are none.
	 * A later line with the same id replaces the earlier one.
	 */
	void putIdIcon(int appId, String icon)
	{
		if(appId < 1 || TextUtils.isEmpty(icon))
			return;
		
		if(icon.startsWith("assets:"))
		{
			if (idIcons == null)
			{
				idIcons = new SparseArray<IconRef>();
			}
			
			// Example: "assets:a/b.png" becomes iconDirectory + "/a/b.png".
			String path = iconDirectory + "/" + icon.substring("assets:".length());
			IconRef ref = new IconRef(path);
			idIcons.put(appId, ref);
		}
		else if(icon.startsWith("drawable:"))
		{
			String drawableKey = icon.substring("drawable:".length());
			int resId = resolveDrawableId(drawableKey);
			if (resId > 0)
			{
				if (idIcons == null) {
					idIcons = new SparseArray<IconRef>();
				}			

				IconRef ref = new IconRef(resId);				
				idIcons.put(appId, ref);
			}
		}
	}
	
	/**
	 * Same rules as putIdIcon, keyed by title. An empty icon string passes the null check but
	 * matches neither prefix, so nothing is stored.
	 */
	void putNameIcon(String name, String icon)
	{
		if(TextUtils.isEmpty(name) || icon == null)
			return;
		
		if(icon.startsWith("assets:"))
		{
			if (nameIcons == null)
			{
				nameIcons = new HashMap<String, IconRef>();
			}
			
			String path = iconDirectory + "/" + icon.substring("assets:".length());
			IconRef ref = new IconRef(path);
			nameIcons.put(name, ref);
		}
		else if(icon.startsWith("drawable:"))
		{
			String drawableKey = icon.substring("drawable:".length());
			int resId = resolveDrawableId(drawableKey);
			if (resId > 0)
			{
				if (nameIcons == null) {
					nameIcons = new HashMap<String, IconRef>();
				}			

				IconRef ref = new IconRef(resId);				
				nameIcons.put(name, ref);
			}
		}
	}
	
	/**
	 * Looks the name up as a drawable in the engine's package through the skin resources.
	 * Android's getIdentifier returns 0 when the name is not found, and callers skip such entries.
	 */
	int resolveDrawableId(String drawableKey)
	{
		int resId = 0;
		
		if (!TextUtils.isEmpty(drawableKey))
		{
			String packageName = BrowserEngine.getInstance().getContext().getPackageName();
			resId = SkinStrings.getResources().getIdentifier(drawableKey, "drawable", packageName);
		}		
		
		return resId;
	}
	
	
	public boolean hasIcon(LinkItem item)
	{
		return ((item != null) && (findIcon(item) != null));
	}
	
	/**
	 * Tries the resource id first and falls back to the file path. Decode errors, including
	 * OutOfMemoryError, are swallowed, so the result is null on any failure.
	 */
	public Bitmap loadBitmap(LinkItem item)
	{
		Bitmap bm = null;
		
		if (item != null)
		{
			IconRef ref = findIcon(item);			
			if (ref != null)
			{
                                if (ref.resId > 0) {
                                        try {
                                                bm = BitmapFactory.decodeResource(SkinStrings.getResources(), ref.resId);
                                        } catch (OutOfMemoryError e) {
                                        } catch (Exception e) {
                                        }
				}
                                if (bm == null && !TextUtils.isEmpty(ref.path)) {
                                        try {
                                                bm = decodeBitmap(ref.path);
                                        } catch (IOException e) {
                                        }
					
				}
			}
		}
		
		return bm;
	}
	
	/**
	 * Item must be non-null; both callers check this before calling. An id hit wins over a name
	 * hit.
	 */
	IconRef findIcon(LinkItem item)
	{
		IconRef ref = getIconById(item.appId);
		if (ref == null)
			ref = getIconByName(item.name);
		
		return ref;
	}
	
	IconRef getIconById(int rid) 
	{
		ensureLoaded();
		return (idIcons != null ? idIcons.get(rid) : null);
	}
	
	IconRef getIconByName(String name)
	{
		ensureLoaded();
		return ((name != null && nameIcons != null) ? nameIcons.get(name) : null);
	}
	
	/**
	 * Built by one of two constructors, so only resId or only path is set; the other stays 0 or
	 * null.
	 */
	static class IconRef
	{
		int resId;
		String path;
		
		IconRef(int resId)
		{
			this.resId = 0;
			this.path = null;
			
			this.resId = resId;
		}
		
		IconRef(String path)
		{
			this.resId = 0;
			this.path = null;
			
			this.path = path;
		}
	}
	
	
	/**
	 * A path ending in "webp" selects WebP decoding. OutOfMemoryError yields null, while an
	 * IOException from opening or closing the stream reaches the caller.
	 */
	public static Bitmap decodeBitmap(String path) throws IOException
	{
		Bitmap bitmap = null;
		if(!TextUtils.isEmpty(path))
		{
			InputStream ins = AppUtils.openInputStream(path);
			if(ins!=null)
			{
				boolean webp = path.endsWith("webp");
				try {
					bitmap=BitmapUtils.decodeStream(ins,Bitmap.Config.ARGB_8888,webp); 
				} catch (OutOfMemoryError e) {
				}
				finally
				{
					if(ins!=null)
						ins.close();
				}
			}
			
		}
		return bitmap;
	}
}
