package com.ws.cim.codegen;

import java.io.File;
import java.nio.file.Path;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FileFinder implements GetFilesInDirectory.FileCallback
	{
	private Pattern filePattern;
	private Pattern dirPattern;
	private Path root;
	
	/**
	 * root is the folder that the search starts in, as given to GetFilesInDirectory.
	 */
	public FileFinder(String regEx, String excludeDirs, String root) throws PatternSyntaxException
		{
		this.filePattern = (null == regEx ? null : Pattern.compile(regEx));
		this.dirPattern = (null == excludeDirs ? null : Pattern.compile(excludeDirs));
		this.root = new File(root).toPath();
		}
    @Override
    public boolean shouldAddFile(File f)
    	{
        // find() accepts a match anywhere in the name, and '.' matches any character. With no
        // pattern, no file is added.
        return (null != filePattern ? filePattern.matcher(f.getName()).find() : false);
    	}
    @Override
    public boolean shouldRecurseIntoDirectory(Path f)
    	{
        // The pattern is tested against the path below the root, so "bin" also skips "x/cabin" but
        // not the root "/robin/src" itself. With no pattern, every directory is entered.
        return (null != dirPattern ? !dirPattern.matcher(root.relativize(f).toString()).find() : true);
    	}
	}
