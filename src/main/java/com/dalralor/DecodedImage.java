/*
 * Holds the result of an image decode: the byte buffer, its byte size, the image's width and
 * height and a power-of-two width and height. All are set once by the only constructor and read
 * through getters. The -1 and null initializers are always overwritten by that constructor.
 * getUncompressedImage returns the stored array itself, so writes to it change this object.
 */
package com.dalralor;

public class DecodedImage
{
	private byte[] uncompressedImage = null;
	private int uncompressedSize = -1;
	private int imageWidth = -1;
	private int imageHeight = -1;
	private int powerOfTwoWidth = -1;
	private int powerOfTwoHeight = -1;

	public DecodedImage(
		byte[] uncompressedImage, 
		int uncompressedSize,
		int imageWidth,
		int imageHeight,
		int powerOfTwoWidth,
		int powerOfTwoHeight)
	{
		this.uncompressedImage = uncompressedImage;
		this.uncompressedSize = uncompressedSize;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.powerOfTwoWidth = powerOfTwoWidth;
		this.powerOfTwoHeight = powerOfTwoHeight;
	}

	public byte[] getUncompressedImage()
	{
		return uncompressedImage;
	}

	public int getUncompressedSize()
	{
		return uncompressedSize;
	}

	public int getImageWidth()
	{
		return imageWidth;
	}

	public int getImageHeight()
	{
		return imageHeight;
	}

	public int getPowerOfTwoWidth()
	{
		return powerOfTwoWidth;
	}

	public int getPowerOfTwoHeight()
	{
		return powerOfTwoHeight;
	}
}
