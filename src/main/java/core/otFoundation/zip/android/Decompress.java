package core.otFoundation.zip.android;

import core.otFoundation.application.android.ConsoleLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import core.otFoundation.logging.otLogger;

public final class Decompress {
    private static final String TAG = Decompress.class.getSimpleName();
    private static final boolean SHOULD_LOG = false;
	
    public static void unzip(String _zipFile, String _targetLocation) {
        otLogger.Instance().LogDebug("zipFile = " + _zipFile);
        otLogger.Instance().LogDebug("location = " + _targetLocation);
        // The trailing separator makes each entry name resolve as a child of the target directory
        // when the two are joined.
        _targetLocation = _targetLocation + "/";
        
        try {
	        FileInputStream fileInputStream = new FileInputStream(_zipFile);
	        ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
	        ZipEntry zipEntry = null;
	        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
		    	// Entries whose canonical path falls outside the target, for example through "..",
		    	// are logged and skipped, and extraction carries on with the next entry.
		    	if (!_isInside(_targetLocation, _targetLocation + zipEntry.getName())) {
		    		ConsoleLogger.loge(TAG, "skipping zip entry outside target location: " + zipEntry.getName());
		    		continue;
		    	}
		    	if (zipEntry.isDirectory())
		        	_dirChecker(_targetLocation, zipEntry.getName());
		    	else {
		    		String fileFromZip = _targetLocation + zipEntry.getName();
		    		// Parent directories must exist before FileOutputStream is opened, because
		    		// entries can come without separate directory entries.
		    		_fileChecker(fileFromZip);
		
		    		FileOutputStream fout = new FileOutputStream(fileFromZip);
		    		byte[] buffer = new byte[1024];
		    		int bufferLength = zipInputStream.read(buffer);
		    		while (bufferLength > 0) {
		    			fout.write(buffer, 0, bufferLength);
		    			bufferLength = zipInputStream.read(buffer);
		    		}
		    		zipInputStream.closeEntry();
		    		fout.close();
		    	}
	        }
	        zipInputStream.close();
        }
        catch (Exception e) {
        	// Any failure, including one from canonicalising a path, ends the whole extraction,
        	// and files written so far stay on disk.
        	ConsoleLogger.loge(TAG, "failed unzipping" + e);
        }
    }
    
    /**
     * Extracts only the first non-directory entry whose name matches exactly, writing it to
     * _fullTargetPath and returning that path. It returns null when nothing matches or on failure.
     * An empty _sourceFileInZip throws before the try, since the leading character is always
     * dropped.
     */
    public static String unzipFile(String _sourceZipFile, String _sourceFileInZip, String _targetPath, String _fullTargetPath) {
        // this hack removes the beginning '/' from the source file path
    	_sourceFileInZip = _sourceFileInZip.substring(1);
        otLogger.Instance().LogDebug("sourceZipFile = " + _sourceZipFile);
        otLogger.Instance().LogDebug("sourceFileInZip = " + _sourceFileInZip);
        otLogger.Instance().LogDebug("targetPath = " + _targetPath);
        
        try {
	        FileInputStream fileInputStream = new FileInputStream(_sourceZipFile);
	        ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
	        ZipEntry zipEntry = null;
	        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
	        	if (zipEntry.getName().contentEquals(_sourceFileInZip)) {
			    	if (zipEntry.isDirectory()) {
			    		// A matching directory is only created and never returned, so scanning
			    		// continues and the method ends with null.
			    		if (_isInside(_targetPath, _targetPath + zipEntry.getName()))
			        		_dirChecker(_targetPath, zipEntry.getName());
			    	}
			    	else {
			    		String fileFromZip = _fullTargetPath;
			    		_fileChecker(fileFromZip);
			
			    		FileOutputStream fout = new FileOutputStream(fileFromZip);
			    		byte[] buffer = new byte[1024];
			    		int bufferLength = zipInputStream.read(buffer);
			    		while (bufferLength > 0) {
			    			fout.write(buffer, 0, bufferLength);
			    			bufferLength = zipInputStream.read(buffer);
			    		}
			    		zipInputStream.closeEntry();
			    		fout.close();
			    		zipInputStream.close();
			    		return fileFromZip;
			    	}
	        	}
	        }
	        zipInputStream.close();
        }
        catch (Exception e) {
        	ConsoleLogger.loge(TAG, "failed unzipping" + e);
        }

        return null;        
    }
    
    /**
     * Canonical paths resolve "." and "..", and the base gets a trailing separator so that base
     * "/data/app" does not accept "/data/app2/x".
     */
    private static boolean _isInside(String _baseLocation, String _path) throws IOException {
        String base = new File(_baseLocation).getCanonicalPath();
        String target = new File(_path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }
    
    private static void _dirChecker(String _targetLocation, String _directoryName) {
        File f = new File(_targetLocation + _directoryName);

        if(!f.isDirectory())
            f.mkdirs();
    }
    
    /**
     * Creates the file's parent directory, taken from the last '/'. A name with no '/' makes
     * path() throw StringIndexOutOfBoundsException.
     */
    private static void _fileChecker(String _fileName) {
    	final File file = new File(_fileName);
    	if (!file.exists()) {
    		Filename newFilename = new Filename(_fileName, '/', '.');
    		new File(newFilename.path()).mkdirs();
    	}
    }
    
    
    /**
     * Splits a path at the last separators; "/a/b/c.txt" gives path "/a/b", filename "c" and
     * extension "txt". With no extension separator, extension() returns the whole path.
     */
    static class Filename {
        private String fullPath;
        private char pathSeparator, extensionSeparator;

        public Filename(String str, char sep, char ext) {
            fullPath = str;
            pathSeparator = sep;
            extensionSeparator = ext;
        }

        public String extension() {
            int dot = fullPath.lastIndexOf(extensionSeparator);
            return fullPath.substring(dot + 1);
        }

        // gets filename without extension
        public String filename() {
            int dot = fullPath.lastIndexOf(extensionSeparator);
            int sep = fullPath.lastIndexOf(pathSeparator);
            return fullPath.substring(sep + 1, dot);
        }

        public String path() {
            int sep = fullPath.lastIndexOf(pathSeparator);
            return fullPath.substring(0, sep);
        }
    }
}
