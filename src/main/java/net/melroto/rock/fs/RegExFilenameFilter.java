package net.melroto.rock.fs;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides filename filtering and outputs only those files, which should really shown up
 * if listing files inside a directory.
 * Normally you won't have to use this class yourself.
 */
public class RegExFilenameFilter implements FilenameFilter {
    /**
     * List of RegEx patterns to search for.
     */
    private List regexIncludePatterns;
    
    /**
     * List of RegEx patterns which should be exluded from the index.
     */
    private List regexExcludePatterns;
    
    /**
     * Creates a new RegExFilenameFilter.
     * @param regexIncludePatterns List of RegEx patterns to search for.
     * @param regexExcludePatterns List of RegEx patterns which should be exluded from the index.
     */
    public RegExFilenameFilter(List regexIncludePatterns, List regexExcludePatterns)
    {
        // The lists are kept by reference, and the patterns are compiled again on every accept
        // call.
        this.regexIncludePatterns = regexIncludePatterns;
        this.regexExcludePatterns = regexExcludePatterns;
    }

    /**
     * Tests whether a file name matches an include pattern and no exclude pattern.
     * @return true if the file is valid, otherwise false.
     */
    public boolean accept(File dir, String name)
    {
        // file is valid
        boolean accept = true;
        
        // A null or empty include list accepts every name that no exclude pattern matches.
        if (regexIncludePatterns == null || regexIncludePatterns.isEmpty())
        {
            if (regexExcludePatterns == null || regexExcludePatterns.isEmpty())
            {
                // if patterns are null, all file are valid!
                accept = true;
            }
            else
            {
                Iterator it = regexExcludePatterns.iterator();
                
                while (it.hasNext())
                {
                    // List elements must be Strings; any other type throws ClassCastException.
                    String regex = (String) it.next();
                    
                    // An invalid regex throws PatternSyntaxException here, that is, during
                    // File.listFiles.
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(name);
    
                    // find() accepts a partial match: "tmp" also matches "notes.tmp.txt". Anchor a
                    // pattern with ^ and $ to match whole names.
                    if (matcher.find())
                    {
                        accept = false;
                    }
                }
            }
        }
        else
        {
            Iterator it = regexIncludePatterns.iterator();
            
            while (it.hasNext())
            {
                String regex = (String) it.next();
                
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(name);

                // One matching include pattern is enough; the remaining include patterns are
                // skipped.
                if (matcher.find())
                {
                    accept = true;
                    break;
                }
                else
                {
                    accept = false;
                }
            }
            
            // Exclusion wins over inclusion. With include "\.txt$" and exclude "^draft",
            // "draft.txt" is rejected.
            if (accept)
            {
                if (! (regexExcludePatterns == null || regexExcludePatterns.isEmpty()))
                {
                    it = regexExcludePatterns.iterator();
                    
                    while (it.hasNext())
                    {
                        String regex = (String) it.next();
                        
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(name);

                        if (matcher.find())
                        {
                            accept = false;
                        }
                    }
                }
            }
        }
        
        return accept;
    }
}
