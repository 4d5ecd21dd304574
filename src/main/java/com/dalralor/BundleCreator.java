/*
 * Collects string values and byte-array values under string keys in two separate maps, so one key
 * can hold one of each, and putting a key again replaces its value. Only the string keys can be
 * listed, in no fixed order.
 */
package com.dalralor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BundleCreator
{
	private Map<String, String> stringMap = new HashMap<String, String>();
	private Map<String, byte[]> byteMap = new HashMap<String, byte[]>();

	static BundleCreator create()
	{
		return new BundleCreator();
	}

	public void putString(String key, String value)
	{
		stringMap.put(key, value);
	}

	public void putByteArray(String key, byte[] value)
	{
		byteMap.put(key, value);
	}

	public String[] getStringKeyAsArray()
	{
		Set<String> strings = stringMap.keySet();
		return strings.toArray(new String[0]);
	}

	public String getString(String key)
	{
		return stringMap.get(key);
	}

	public byte[] getByteArray(String key)
	{
		return byteMap.get(key);
	}
}
