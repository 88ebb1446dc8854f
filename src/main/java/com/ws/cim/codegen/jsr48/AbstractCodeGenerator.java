package com.ws.cim.codegen.jsr48;

import com.ws.cim.codegen.java.JavaDataConstant;
import com.ws.cim.codegen.java.JavaDataMember;
import com.ws.cim.codegen.java.JavaMethod;

import java.util.ArrayList;

public abstract class AbstractCodeGenerator {

    public ArrayList<JavaDataConstant> mDataConstants = new ArrayList<JavaDataConstant>();
    public ArrayList<JavaDataMember> mDataMembers = new ArrayList<JavaDataMember>();
    public ArrayList<JavaMethod> mMethods = new ArrayList<JavaMethod>();
    /**
     * This field is static, so it is shared by every generator instance.
     */
    public static String mClassType;
    public ArrayList<String> mImports = new ArrayList<String>();

    public void setImports(String imp) {
        // Null and duplicate imports are ignored, and insertion order is kept.
        if (null != imp && !mImports.contains(imp)) {
            mImports.add(imp);
        }
    }

    /**
     * @param prop that added the import
     */
    public void addImport(int prop) {
        String toImp = "";
        // && binds tighter than ||, so the accepted numbers are 0, 2, 4, 6, 12, 13, 14 and 17. Any
        // other number leaves toImp empty and nothing is added.
        if (prop % 2 == 0 && prop < 7 && prop >= 0 || prop > 11 && prop < 15 || prop == 17) {
            toImp = "javax.cim." + CodeGeneratorConstants.DATATYPE[prop];
        }
        if (null != toImp && !toImp.isEmpty()) {
            setImports(toImp);
        }
    }

    /**
     * This method declares a Java import for the given type. The import is derived from the
     * property.
     *
     * @param propertyNumber that added the import
     * @return the import statement for the Java Source file
     */
    public String getImport(int propertyNumber) {
        String toImp = "";
        // This accepts 0, 2, 4, 6, 12, 14 and 17. Unlike addImport, 13 yields "".
        if (propertyNumber % 2 == 0 && propertyNumber < 7 && propertyNumber >= 0 || propertyNumber == 12 || propertyNumber == 14 || propertyNumber == 17) {
            toImp = "javax.cim." + CodeGeneratorConstants.DATATYPE[propertyNumber];
        }
        return toImp;
    }
    
    public ArrayList<JavaMethod> getMethods() {
        return mMethods;
    }

    public ArrayList<String> getImports() {
        return mImports;
    }

    public ArrayList<JavaDataMember> getDataMembers() {
        return mDataMembers;
    }

    public ArrayList<JavaDataConstant> getConstants() {
        return mDataConstants;
    }

    public abstract void setImports();

    public abstract void setMethods();

    public abstract void setDataMembers();
    
    public abstract void setConstants();
}
