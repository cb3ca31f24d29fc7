/*
 * Null-tolerant string helpers that cut a string at the first or last occurrence of a delimiter,
 * built on one shared emptiness test, plus a thin wrapper over String.split.
 */
package com.velvilia.tran.core.utils;

public final class StringTools
{	
	
    public static final String EMPTY = "";
	
    /**
     * Whitespace is not trimmed, so " " counts as non-empty.
     */
    public static boolean isEmpty(String str)
    {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str)
    {
        return ! isEmpty(str);
    }

    
	
    /**
     * Returns the part before the first match, e.g. ("a.b.c", ".") gives "a"; a null delimiter
     * returns str unchanged, while an empty one returns EMPTY.
     */
    public static String substringBefore(String str, String delimiter)
    {
        if (isEmpty(str) || delimiter == null)
        {
            return str;
        }
        if (delimiter.length() == 0)
        {
            return EMPTY;
        }
        int pos = str.indexOf(delimiter);
        if (pos != -1)
        {
            return str.substring(0, pos);
        }
        return str;
    }
	
    /**
     * An empty delimiter matches at index 0, so the whole string comes back; no match gives EMPTY.
     */
    public static String substringAfter(String str, String delimiter)
    {
        if (isEmpty(str))
        {
            return str;
        }
        if (delimiter == null)
        {
            return EMPTY;
        }
        int pos = str.indexOf(delimiter);
        if (pos == -1)
        {
            return EMPTY;
        }
        return str.substring(pos + delimiter.length());
    }
    
    public static String substringBeforeLast(String str, String delimiter)
    {
        if (isEmpty(str) || isEmpty(delimiter))
        {
            return str;
        }
        int pos = str.lastIndexOf(delimiter);
        if (pos != -1)
        {
            return str.substring(0, pos);
        }
        return str;
    }

  
    public static String substringAfterLast(String str, String delimiter)
    {
        if (isEmpty(str))
        {
            return str;
        }
        if (isEmpty(delimiter))
        {
            return EMPTY;
        }
        int pos = str.lastIndexOf(delimiter);
        // A delimiter at the very end yields EMPTY, e.g. ("a.b.", ".") gives "".
        if (pos == -1 || pos == (str.length() - delimiter.length()))
        {
            return EMPTY;
        }
        return str.substring(pos + delimiter.length());
    }
    

    /**
     * symbol is a regular expression, so "." would split on every character; trailing empty
     * strings are dropped.
     */
    public static String[] stringToArray(String string, String symbol){
    	
    	return string.split(symbol);
    }
}
