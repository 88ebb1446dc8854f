/*
 * Holds one method parameter's final flag, name and type and renders it as a parameter
 * declaration.
 */
package com.ws.cim.codegen.jsr48;

public class JavaArgument {

    boolean mIsFinal;
    String mName;
    String mType;

    /**
     * Takes name before type, while toString prints type before name: (true, "x", "int") gives
     * "final int x".
     */
    public JavaArgument(boolean isFinal, String name, String type) {
        this.mIsFinal = isFinal;
        this.mType = type;
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public String getDataType() {
        return mType;
    }

    public boolean isFinal() {
        return mIsFinal;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (mIsFinal) {
            sb.append("final");
            sb.append(" ");
        }
        sb.append(mType);
        sb.append(" ");
        sb.append(mName);
        return sb.toString();
    }
}
