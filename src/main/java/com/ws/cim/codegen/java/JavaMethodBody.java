package com.ws.cim.codegen.java;

import java.util.ArrayList;

/**
 * This class is used to encapsulate the local variables and body text of a method in a given Java
 * document. Code generation output from instance of this object will be formatted for using within
 * a method declaration of a Java class document.
 */
public class JavaMethodBody {

    private final ArrayList<JavaMethodVariable> mLocalVariable;
    private final ArrayList<String> mBodyText;
    private boolean mIsEnum;

    /**
     * Constructs a <code>JavaMethodBody</code> instance that backs the method body that will be
     * generated for the given Java document.
     *
     * @param variables Variables in the method's scope
     * @param bodyText A string representing the body of a given method
     */
    public JavaMethodBody(ArrayList<JavaMethodVariable> variables, ArrayList<String> bodyText) {
        // The caller's lists are stored without copying, so later changes to them show up in
        // toString and in the getters.
        this.mLocalVariable = variables;
        this.mBodyText = bodyText;
    }

    public void setInEnum(boolean inEnum) {
        this.mIsEnum = inEnum;
    }

    /**
     * This method will return all the local variable used in the method declared in it's body
     *
     * @return the method variables declared in it's body
     */
    public ArrayList<JavaMethodVariable> getMethodVariables() {
        return mLocalVariable;
    }

    /**
     * This method will return the text contained in this object (method declaration's contents)
     *
     * @return the text contained in this class's body declaration
     */
    public ArrayList<String> getBodyText() {
        return mBodyText;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String identSpace = "";
        // The enum tab is applied only to local variables, not to body text. Null lists are
        // skipped.
        if (mIsEnum) {
            identSpace = JavaCodeWriterConstants.TAB;
        }
        if (mLocalVariable != null) {
            for (JavaMethodVariable var : mLocalVariable) {
                sb.append(identSpace);
                sb.append(var.toString());
                sb.append(System.getProperty("line.separator"));
            }
        }
        if (mBodyText != null) {
            for (String str : mBodyText) {
                // No separator is appended here, so each body string must carry its own line
                // ending. Only strings over 80 characters are wrapped.
                sb.append(JavaCodeWriterConstants.lineBreak(str));
            }
        }
        return sb.toString();
    }
}
