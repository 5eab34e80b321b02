package core.otFoundation.datasource;

import core.otFoundation.file.otInputStream;

/**
 * An input stream over a data source, read from the data source's current position on.
 */
public class otIDataSourceInputStream extends otInputStream
{
	protected otIDataSource mDataSource;

	public static char[] ClassName() { return "otIDataSourceInputStream\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public void SetDataSource(otIDataSource dataSource)
	{
		mDataSource = dataSource;
	}

	@Override
	public int read(byte[] pData, int lDataOffset, int lDataSize)
	{
		return mDataSource == null ? 0 : mDataSource.otRead(pData, lDataOffset, lDataSize);
	}
}
