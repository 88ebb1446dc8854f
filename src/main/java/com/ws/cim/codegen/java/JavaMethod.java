package com.ws.cim.codegen.java;

import com.ws.cim.codegen.jsr48.JavaArgument;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is used to encapsulate a method of a given Java document. Code generation output
 * from instance of this object will be formatted for using within the methods section of a Java
 * class document.
 */
public class JavaMethod {

    private final String mComment;
    private final JavaCodeWriterConstants.TYPE mType;
    private final boolean mIsStatic;
    private final String mReturnType;
    private final String mName;
    private final ArrayList<JavaArgument> mArguments;
    private final ArrayList<String> mThrows;
    private final String mBody;

    /**
     * Constructs a <code>JavaMethod</code> instance that backs the method that will be generated
     * for the given Java document. The body is the text between the braces, as
     * {@link JavaMethodBody#toString()} gives it. A null return type declares a constructor.
     */
    public JavaMethod(String comment, JavaCodeWriterConstants.TYPE type, boolean isStatic, String returnType,
            String name, ArrayList<JavaArgument> arguments, ArrayList<String> throwsList, String body) {
        this.mComment = comment;
        this.mType = type;
        this.mIsStatic = isStatic;
        this.mReturnType = returnType;
        this.mName = name;
        this.mArguments = arguments;
        this.mThrows = throwsList;
        this.mBody = body;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A null or empty comment writes no javadoc block.
        if (null != mComment && !mComment.isEmpty()) {
            Iterator<String> iterator = JavaCodeWriterConstants.getLineIterator(mComment, 73, 1, true);
            while (iterator.hasNext()) {
                sb.append(iterator.next());
            }
        }
        sb.append(JavaCodeWriterConstants.TAB);
        // DEFAULT writes no keyword and no space.
        switch (this.mType) {
            case PUBLIC:
                sb.append(JavaCodeWriterConstants.PUBLIC).append(JavaCodeWriterConstants.SPACE);
                break;
            case PRIVATE:
                sb.append(JavaCodeWriterConstants.PRIVATE).append(JavaCodeWriterConstants.SPACE);
                break;
            case PROTECTED:
                sb.append(JavaCodeWriterConstants.PROTECTED).append(JavaCodeWriterConstants.SPACE);
                break;
            case DEFAULT:
                break;
        }
        if (mIsStatic) {
            sb.append(JavaCodeWriterConstants.STATIC).append(JavaCodeWriterConstants.SPACE);
        }
        if (null != mReturnType) {
            sb.append(mReturnType).append(JavaCodeWriterConstants.SPACE);
        }
        sb.append(mName);
        sb.append(JavaCodeWriterConstants.OPEN_PAREN);
        if (null != mArguments) {
            sb.append(JavaCodeWriterConstants.getCommaSeparatedLine(mArguments));
        }
        sb.append(JavaCodeWriterConstants.CLOSE_PAREN);
        if (null != mThrows && !mThrows.isEmpty()) {
            sb.append(JavaCodeWriterConstants.SPACE).append(JavaCodeWriterConstants.THROWS);
            sb.append(JavaCodeWriterConstants.SPACE).append(JavaCodeWriterConstants.getCommaSeparatedLine(mThrows));
        }
        sb.append(JavaCodeWriterConstants.SPACE).append(JavaCodeWriterConstants.OPEN_CURLYBRACE);
        if (null != mBody) {
            // A body that starts with its local variables, not with a line break, starts on the
            // next line.
            if (!mBody.isEmpty() && !mBody.startsWith("\n") && !mBody.startsWith("\r")) {
                sb.append(System.lineSeparator());
            }
            sb.append(mBody);
        }
        sb.append(System.lineSeparator()).append(JavaCodeWriterConstants.TAB);
        sb.append(JavaCodeWriterConstants.CLOSE_CURLYBRACE);
        return sb.toString();
    }
}
