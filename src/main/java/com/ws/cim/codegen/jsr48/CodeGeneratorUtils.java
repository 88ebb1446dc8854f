package com.ws.cim.codegen.jsr48;

import com.ws.utilities.Resources;

import java.util.ArrayList;

/**
 * Utility class for creating generic Strings and parsing String values.
 */
public class CodeGeneratorUtils {

    private static final String BUNDLE = "com.ws.cim.codegen.jsr48.CodeGenerator";
    private static final Resources mHandle = new Resources(BUNDLE);

    /**
     * Strips off the schema name from schema_class style XML tags, and returns the class name
     *
     * @param xmlTag - String for XML element tag
     * @return xmlTag if it contains only the class; String starting after the underscore of the XML
     *         tag; null if input is null
     */
    public static String stripSchemaName(String xmlTag) {
        if (null != xmlTag) {
            // indexOf returns -1 when there is no underscore, which gives the whole tag. Only the
            // first underscore counts, so "S_A_B" becomes "A_B".
            return xmlTag.substring(xmlTag.indexOf("_") + 1, xmlTag.length());
        }
        return xmlTag;
    }

    /**
     * This method splits the given String along non-word characters and joins the parts, each
     * followed by the new delimiter
     *
     * @param value the String to convert
     * @param newDelimiter the delimiter appended after each part
     * @return the converted String
     */
    public static String strToPackageOrDir(String value, String newDelimiter) {
        StringBuilder strBuilder = new StringBuilder();
        if (null != value) {
            String[] tmpArray = value.split("\\W");
            for (String str : tmpArray) {
                // Every part, including the last, is followed by the delimiter: "a.b" with "/"
                // gives "a/b/". Adjacent separators give empty parts, so "a..b" gives "a//b/".
                strBuilder.append(str).append(newDelimiter);
            }
        } else {
            // A null value appends the text "null".
            strBuilder.append(value);
        }
        return strBuilder.toString();
    }

    /**
     * Splits the schema tag and returns the schema name as String
     *
     * @param input
     * @return the schema name as String
     */
    public static String getSchemaName(String input) {
        // The underscore must come after index 0, so "_A" and "A" both give "", while "S_A" gives
        // "S".
        if (null != input && input.indexOf("_") > 0) {
            return input.substring(0, input.indexOf("_"));
        }
        return "";
    }

    /**
     * Breaks comment text into rows of about 60 characters
     *
     * @param string
     * @return the string broken up into rows of about 60 characters
     */
    public static ArrayList<String> cutTo60Char(String string) {
        StringBuffer strBuffer = new StringBuffer();
        String[] words = string.split(" ");
        ArrayList<String> strCollect = new ArrayList<String>();

        for (String str : words) {
            // The length is checked before appending, so a row is flushed only once it has reached
            // 60 and may run past it. Every word keeps a trailing space, and an empty string
            // yields one row of " ".
            if (strBuffer.length() >= 60) {
                strCollect.add(strBuffer.toString());
                strBuffer = new StringBuffer();
            }
            strBuffer.append(str + " ");
        }
        if (strBuffer.length() > 0) {
            strCollect.add(strBuffer.toString());
        }
        return strCollect;
    }

    /**
     * @param key
     * @return value from the bundle
     */
    public static String loadString(String key) {
        return mHandle.loadString(key);
    }

    /**
     * This method will take a given input and split on the given delimiter, returning an Array of
     * Strings where no String contains a splitting regular expression. Note the output is sensitive
     * to Regular Expressions set as the delimiter.
     *
     * @param input the input String to be split
     * @param delimiter The Regular Expression Delimiter as String used to split the input
     * @return the input broken up into an ArrayList of upper-case Strings
     */
    public static ArrayList<String> parseSelectedItems(String input, String delimiter) {
        ArrayList<String> tmpArray = new ArrayList<String>();
        if (null != input && input.length() > 0 && (null != delimiter)) {
            // delimiter is a regular expression, and split drops trailing empty strings. Null or
            // empty input, or a null delimiter, gives an empty list.
            String[] array = input.split(delimiter);
            for (String string : array) {
                tmpArray.add(string.toUpperCase());
            }
        }
        return tmpArray;
    }

    /**
     * Simple utility method to make the first character to the given String lowercase, regardless.
     * This is useful for setting-up method names for Java Beans style strings where "XML-Tag"
     * becomes "xMLTag" from the converter.
     *
     * @param string input String to be modified
     * @return string first character to the method or String configured to lowercase
     */
    public static String makeFirstCharLowerCase(String string) {
        // string must be non-null and non-empty, because substring(0, 1) throws on "".
        String firstChar = string.substring(0, 1).toLowerCase();
        return firstChar + string.substring(1);
    }

}
