/*
 * Reads 16- and 32-bit values from mData starting at mIndex, in either big-endian (68k) or
 * little-endian (Arm) byte order. The Next methods advance mIndex one byte per byte read. The
 * WordAtIndex methods read relative to mIndex without moving it.
 */
package core.deprecated.otFramework.platforms.java;

import core.otFoundation.file.otByteParser;

public class JavaByteParser extends otByteParser
{
	/**
	 * A single shared instance, so all users share one mIndex position.
	 */
	public static JavaByteParser singleton = new JavaByteParser();	//Singleton
	
	public byte NextByte()
	{
		// There is no bounds check, so reading past the end of mData throws
		// ArrayIndexOutOfBoundsException.
		byte rtn = mData[mIndex];
		mIndex++;
		return rtn;
	}
	
	public int NextWord_From68k()
	{
		byte b1 = NextByte(); 
		byte b2 = NextByte();
		// The first byte is the high byte. For example, bytes 0x12 then 0x34 give 0x1234.
		return (byteToInt(b1) << 8) | byteToInt(b2); 
	}
	public int NextDWord_From68k()
	{
		byte b1 = NextByte(); 
		byte b2 = NextByte();
		byte b3 = NextByte(); 
		byte b4 = NextByte();
		return byteToInt(b1) << 24 | byteToInt(b2) << 16 | byteToInt(b3) << 8 | byteToInt(b4);
	}
	public int WordAtIndex_From68k(int wIndex)
	{
		int rtn;
		// WIndex counts 2-byte words from the current position. For example, wIndex 3 reads bytes
		// mIndex+6 and mIndex+7.
		byte b1 = mData[mIndex + (wIndex*2)];
		byte b2 = mData[mIndex + (wIndex*2) + 1]; 
		rtn  = (byteToInt(b1) << 8) | byteToInt(b2); 
		return rtn;
	}
	
	public int NextWord_FromArm()
	{
		byte b1 = NextByte(); 
		byte b2 = NextByte();
		// The first byte is the low byte, so bytes 0x12 then 0x34 give 0x3412.
		return (byteToInt(b2) << 8) | byteToInt(b1); 
	}
	public int NextDWord_FromArm()
	{
		byte b1 = NextByte(); 
		byte b2 = NextByte();
		byte b3 = NextByte(); 
		byte b4 = NextByte();
		return byteToInt(b4) << 24 | byteToInt(b3) << 16 | byteToInt(b2) << 8 | byteToInt(b1);
	}
	public int WordAtIndex_FromArm(int wIndex)
	{
		int rtn;
		byte b1 = mData[mIndex + (wIndex*2)];
		byte b2 = mData[mIndex + (wIndex*2) + 1]; 
		rtn  = (byteToInt(b2) << 8) | byteToInt(b1); 
		return rtn;
	}
	
}
