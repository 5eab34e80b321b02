package core.otFoundation.file.android;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * The file output stream the data sources and the font installer write through.
 */
public class extFileOutputStream extends FileOutputStream
{
	public extFileOutputStream(File file) throws FileNotFoundException
	{
		super(file);
	}

	public extFileOutputStream(File file, boolean append) throws FileNotFoundException
	{
		super(file, append);
	}
}
