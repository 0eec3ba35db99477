/*
 * Lazily created singleton that scans R's nested classes by reflection and builds a map from group
 * name, such as raw or drawable, to field name and value, so resource ids can be looked up by
 * string at run time.
 */
package com.me.games.trinitycrest1;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ResourceMiner {

	private static ResourceMiner miner;
	
	private HashMap<String, HashMap<String, Object>> resourceMap;
	
	public static ResourceMiner getInstance() {
		// The first call pays for scanning every R field; later calls reuse the same map.
		if (miner == null) { miner = new ResourceMiner(); }
		return miner;
	}
	
	private ResourceMiner() {
		this.resourceMap = new HashMap<String, HashMap<String, Object>>();
		constructInnerClasses();
	}
	
	private void constructInnerClasses() {
		Class<?>[] rInnerClasses = R.class.getClasses();
		for (Class<?> cls : rInnerClasses) {
			StringBuffer stringBuffer = new StringBuffer(cls.getName());
			// For a class name ending in R$raw, the text after '$' gives the key raw.
			int delimPos = stringBuffer.indexOf("$");
			String innerclass = stringBuffer.substring(delimPos + 1);
			Field[] fields = cls.getFields();
			try {
				HashMap<String, Object> fielddata = new HashMap<String, Object>();
				for (Field field : fields) {
					// The fields are static, so Field.get ignores its argument; values come back
					// boxed, e.g. raw and bgm_01 give Integer 0x7f050000.
					fielddata.put(field.getName(), field.get(field.getName()));					
				}
				// A group is stored only after all its fields are read, so an access error drops
				// that whole group.
				this.resourceMap.put(innerclass, fielddata);				
			} catch (IllegalArgumentException e) {
				Log.e(null, e.getMessage());
				e.printStackTrace(System.err);
			} catch (IllegalAccessException e) {
				Log.e(null, e.getMessage());
				e.printStackTrace(System.err);
			}
		}
	}
	
	/**
	 * An unknown group name makes the first get return null and throws NullPointerException; an
	 * unknown field name returns null.
	 */
	public Object getFieldValue(String innerClsName, String fieldName) {
		return this.resourceMap.get(innerClsName).get(fieldName);
	}
}
