package com.dalralor;

/**
 * One Facebook user as handed to the engine: the numeric user ID and the display name.
 */
public class FacebookUser
{
	private long uid = -1;
	private String name = null;

	public FacebookUser(long uid, String name)
	{
		this.uid = uid;
		this.name = name;
	}

	public long getUid()
	{
		return uid;
	}

	public String getName()
	{
		return name;
	}
}
