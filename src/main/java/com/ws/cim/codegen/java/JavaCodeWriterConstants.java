package com.ws.cim.codegen.java;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Constant values used by the Java Code Writer classes
 */
public class JavaCodeWriterConstants {
    public static final String BUNDLE = "com.ws.cim.codegen.java.JavaCodeWriter";
    /*
     * Punctuation Constants
     * Note: The declared constants are used instead of using String literals throughout the code
     * to avoid String literals typos across the implementation
     */
    public static final String TAB = "\t";
    public static final String SPACE = " ";
    public static final String SEMICOLON = ";";
    public static final String COMMA = ",";
    public static final String DOT = ".";
    public static final String EQUAL = "=";
    public static final String OPEN_PAREN = "(";
    public static final String CLOSE_PAREN = ")";
    public static final String OPEN_CURLYBRACE = "{";
    public static final String CLOSE_CURLYBRACE = "}";
    public static final String OPEN_SQUAREBRACE = "[";
    public static final String CLOSE_SQUAREBRACE = "]";
    /*
     * Reserved Java KeyWords
     */
    public static final String CLASS = "class";
    public static final String INTERFACE = "interface";
    public static final String IMPORT = "import";
    public static final String THROWS = "throws";
    public static final String PUBLIC = "public";
    public static final String PRIVATE = "private";
    public static final String PROTECTED = "protected";
    public static final String DEFAULT = "";
    public static final String STATIC = "static";
    public static final String FINAL = "final";
    /**
     * Enum to hold all possible Java appropriate access modifier
     * permutation for fields and methods
     */
    public enum TYPE {

        PRIVATE, PUBLIC, PROTECTED, DEFAULT
    };

    /*
     * Helper methods
     */

    /**
     * Simple utility method to ensure a maximum line-width of 80 characters. The line is broken at
     * the last '.' or, failing that, the last ' ' within the first 80 characters, and the rest of
     * the line is indented and recursively broken. If neither character is found, the line is
     * left unbroken.
     */
    public static String lineBreak(String s) {
        StringBuffer sb = new StringBuffer();
        // declare and initialization
        int breakpoint;
        int start = 0;
        int length = s.length();
        // Only lines over 80 characters are split. Example: a 100-character line whose last '.'
        // within the first 80 is at index 50 becomes its first 50 characters, a line separator,
        // four tabs, then the other 50 characters starting with that '.'.
        if (length > 80) {
            String firsteighty = s.substring(start, 80);
            // A break at index 0 would recurse on the same string forever. The startsWith checks
            // rule that out, and when no usable break exists the whole line is kept.
            if (firsteighty.contains(DOT) && !firsteighty.startsWith(DOT)) {
                breakpoint = firsteighty.lastIndexOf(DOT);
            } else if (firsteighty.contains(SPACE) && !firsteighty.startsWith(SPACE)) {
                breakpoint = firsteighty.lastIndexOf(SPACE);
            } else {
                breakpoint = length;
            }
            sb.append(s.substring(start, breakpoint));
            if (breakpoint < length) {
                String restofText = s.substring(breakpoint, length);
                if (!restofText.isEmpty()) { // Don't insert new line at end of text
                    // The four tabs are added outside the recursive call, so the 80-character
                    // check on the rest does not count them.
                    sb.append(System.getProperty("line.separator") + TAB + TAB + TAB + TAB + lineBreak(restofText));
                }
            }
        } else {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * This method will return an Iterator object that represents each line of the text broken up as
     * documentation block.
     *
     * @param text The String to form a comment block around
     * @param maxlength the maximum length of the comment line
     * @param depth number of tabs to indent each line
     * @param isJavadoc whether to wrap the lines in a javadoc block
     * @return an Iterator over the formatted lines
     */
    public static Iterator<String> getLineIterator(String text, int maxlength, int depth, boolean isJavadoc) {
        // swap all double new lines with one
        if (isJavadoc) {
            // This is a single non-overlapping pass, so three newlines in a row become two, not
            // one.
            text = text.replaceAll("\n\n", "\n");
        }
        // setup code indentation
        String indent = "";
        for (int x = 0; x < depth; x++) {
            indent += TAB;
        }
        // set up iterator to traverse our text
        BreakIterator boundary = BreakIterator.getWordInstance();
        StringBuffer newsb = new StringBuffer();
        ArrayList<String> lines = new ArrayList<String>();
        if (isJavadoc) {
            lines.add(indent + "/**" + "\n");
        }
        boundary.setText(text);
        if (isJavadoc) {
            newsb.append(indent + " * ");
        }
        int start = boundary.first();
        int end = boundary.next();
        boolean gotAnd = false;
        while (end != BreakIterator.DONE) {
            String previous = text.substring(start, end);
            // Peeking with next() advances the iterator, so the segment read after this one runs
            // from the second '&' through the word after it. gotAnd forces a line break before
            // "&&" so that both characters stay on the same line. A last "&" has nothing after it.
            if (previous.equals("&")) {
                int next = boundary.next();
                String nextChar = (BreakIterator.DONE == next ? "" : text.substring(end, next));
                if (nextChar.equals("&")) {
                    // don't split '&' characters
                    gotAnd = true;
                }
            }
            // The length is measured on the buffer including the indent and the " * " prefix, so
            // maxlength bounds the whole line. A segment that would reach it starts a new line.
            if (previous.equals(" \n") || newsb.length() + previous.length() >= maxlength || gotAnd) {
                gotAnd = false;
                String str;
                if (isJavadoc) {
                    // trim() strips the indent and the leading space of the " * " prefix, and both
                    // are rebuilt here as indent plus " ".
                    str = indent + " " + newsb.toString().trim() + System.getProperty("line.separator");
                } else {
                    if (previous.equals(" \n")) {
                        str = newsb.toString().trim() + TAB;
                    } else {
                        str = indent + newsb.toString().trim() + (depth != 0 ? "\n\t\t" : "\n\t");
                    }
                }
                lines.add(str);
                // flush buffer and add the indent space and continue iteration
                newsb.delete(0, newsb.length());
                if (isJavadoc) {
                    newsb.append(indent + " * ");
                }
                // check for empty line
                if (previous.equals(" \n")) {
                    // The newline segment ends the flushed line and is not carried into the next
                    // one.
                    previous = "";
                }
            }
            newsb.append(previous);
            start = end;
            end = boundary.next();
        }
        // The last line is always added, so empty text still yields a three-line javadoc block, or
        // one indent-only line.
        if (isJavadoc) {
            lines.add(indent + " " + newsb.toString().trim() + System.getProperty("line.separator"));
            // Add javadoc closer
            lines.add(indent + " */" + "\n");
        } else {
            lines.add(indent + newsb.toString().trim() + System.getProperty("line.separator"));
        }
        return lines.iterator();
    }

    /**
     * This method will convert an ArrayList into a comma separated list of the object's toString()
     * value.
     *
     * @param list The ArrayList whose objects will be made into part of the string
     * @return a comma separated list of the object's toString() value.
     */
    public static String getCommaSeparatedLine(ArrayList<?> list) {
        // An empty list gives "". [a, b, c] gives "a, b, c" with no trailing separator.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i != list.size() - 1) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }
}
