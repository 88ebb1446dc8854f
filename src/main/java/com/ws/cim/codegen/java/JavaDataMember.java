/*
 * Holds one generated field's javadoc text, access level, static and final flags, data type, name
 * and optional initializer, and renders them as a single Java declaration in toString. A non-empty
 * comment is first wrapped into a javadoc block by JavaCodeWriterConstants.getLineIterator, then
 * the declaration line follows. Call setInEnum(true) before toString to get the deeper enum
 * indentation; setValue can replace the initializer before rendering. JavaMethodVariable reuses
 * these fields but renders them its own way.
 */
package com.ws.cim.codegen.java;

import java.util.Iterator;

/**
 * This class is used to encapsulate data field of the for "fields" and "constants" in a
 * given Java document. Code generation output from instance of this object will be
 * formatted for using within a "fields" declaration section of a Java class document.
 */
public class JavaDataMember {

    private final String mComment;
    private final JavaCodeWriterConstants.TYPE mType;
    private final boolean mIsFinal;
    private final boolean mIsStatic;
    private final String mDataType;
    private final String mName;
    /**
     * Not final, so setValue can replace it; null means the declaration gets no initializer.
     */
    private Object mValue;
    /**
     * Defaults to false and is read only by toString to pick the indentation and wrap width.
     */
    private boolean mInEnum;

    /**
     * Constructs a <code>JavaDataMember</code> instance that backs the variable that will be
     * generated for the given Java document.
     */
    public JavaDataMember(String comment, JavaCodeWriterConstants.TYPE type,
            boolean isFinal, boolean isStatic, String dataType, String name,
            Object value) {
        this.mComment = comment;
        this.mType = type;
        this.mIsFinal = isFinal;
        this.mIsStatic = isStatic;
        this.mDataType = dataType;
        this.mName = name;
        this.mValue = value;
    }

    public void setInEnum(boolean inEnum) {
        this.mInEnum = inEnum;
    }

    public String getComment() {
        return mComment;
    }

    public JavaCodeWriterConstants.TYPE getType() {
        return mType;
    }

    public boolean isFinal() {
        return mIsFinal;
    }

    public boolean isStatic() {
        return mIsStatic;
    }

    public String getDataType() {
        return mDataType;
    }

    public String getName() {
        return mName;
    }

    public Object getValue() {
        return mValue;
    }

    public void setValue(Object value) {
        this.mValue = value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A class member sits one tab deep with comment lines wrapped at 73; inside an enum it
        // sits two tabs deep and wraps at 68.
        int width = 73;
        String indent = "\t";
        int depth = 1;
        if (mInEnum) {
            width = 68;
            indent += "\t";
            depth++;
        }
        // A null or empty comment skips the javadoc block, so the output starts directly with the
        // indent.
        if (null != mComment && !mComment.isEmpty()) {
            Iterator<String> iterator = JavaCodeWriterConstants.getLineIterator(mComment,
                    width,
                    depth, true);
            while (iterator.hasNext()) {
                String str = iterator.next();
                sb.append(str);
            }
        }
        sb.append(indent);
        // mType must not be null, since switching on a null enum throws NullPointerException;
        // DEFAULT appends no keyword, but the space below is still added.
        switch (this.mType) {
            case PUBLIC:
                sb.append(JavaCodeWriterConstants.PUBLIC);
                break;
            case PRIVATE:
                sb.append(JavaCodeWriterConstants.PRIVATE);
                break;
            case PROTECTED:
                sb.append(JavaCodeWriterConstants.PROTECTED);
                break;
            case DEFAULT:
                break;
        }
        sb.append(JavaCodeWriterConstants.SPACE);
        if (this.mIsStatic) {
            sb.append(JavaCodeWriterConstants.STATIC);
            sb.append(JavaCodeWriterConstants.SPACE);
        }
        if (this.mIsFinal) {
            sb.append(JavaCodeWriterConstants.FINAL);
            sb.append(JavaCodeWriterConstants.SPACE);
        }
        sb.append(this.mDataType);
        sb.append(JavaCodeWriterConstants.SPACE);
        sb.append(this.mName);
        // For example, PRIVATE, static, final, "int", "MAX" and value 5 give "\tprivate static
        // final int MAX = 5;" with no trailing line separator.
        if (mValue != null) {
            sb.append(JavaCodeWriterConstants.SPACE);
            sb.append(JavaCodeWriterConstants.EQUAL);
            sb.append(JavaCodeWriterConstants.SPACE);
            sb.append(mValue.toString());
        }
        sb.append(JavaCodeWriterConstants.SEMICOLON);
        return sb.toString();
    }
}
