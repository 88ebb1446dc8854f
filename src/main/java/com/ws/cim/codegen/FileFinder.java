package com.ws.cim.codegen;

import java.io.File;
import java.nio.file.Path;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FileFinder implements GetFilesInDirectory.FileCallback
	{
	private Pattern filePattern;
	private Pattern dirPattern;
	
	public FileFinder(String regEx, String excludeDirs) throws PatternSyntaxException
		{
		this.filePattern = (null == regEx ? null : Pattern.compile(regEx));
		this.dirPattern = (null == excludeDirs ? null : Pattern.compile(excludeDirs));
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
        // The pattern is tested against the whole path, so "bin" also skips "/x/cabin". With no
        // pattern, every directory is entered.
        return (null != dirPattern ? !dirPattern.matcher(f.toString()).find() : true);
    	}
	}
