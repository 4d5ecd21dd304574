package com.dalralor;

/**
 * Holds the body and status code of a finished HTTP request. The array is kept by reference, not
 * copied.
 */
public class HTTPResponse
{
	private byte[] data = null;
	private int responseCode = -1;

	public HTTPResponse(byte[] data, int responseCode)
	{
		this.data = data;
		this.responseCode = responseCode;
	}

	public byte[] getData()
	{
		return data;
	}

	public int getResponseCode()
	{
		return responseCode;
	}
}
