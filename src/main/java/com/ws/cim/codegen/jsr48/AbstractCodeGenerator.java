package com.ws.cim.codegen.jsr48;

import com.ws.cim.codegen.java.JavaDataConstant;
import com.ws.cim.codegen.java.JavaDataMember;
import com.ws.cim.codegen.java.JavaMethod;

import java.util.ArrayList;

import javax.cim.CIMDataType;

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
     * @param dataType the CIM type code of the property that added the import
     */
    public void addImport(int dataType) {
        String toImp = "";
        // && binds tighter than ||, so the accepted numbers are 0, 2, 4, 6, 12, 13, 14 and 17. Any
        // other number leaves toImp empty and nothing is added.
        if (dataType % 2 == 0 && dataType < 7 && dataType >= 0 || dataType > 11 && dataType < 15 || dataType == 17) {
            toImp = "javax.cim." + CodeGeneratorConstants.DATATYPE[dataType];
        }
        if (null != toImp && !toImp.isEmpty()) {
            setImports(toImp);
        }
    }

    /**
     * This method declares a Java import for the given type. The import is derived from the
     * property's data type.
     *
     * @param dataType the CIM type code of the property that added the import
     * @return the import statement for the Java Source file
     */
    public String getImport(int dataType) {
        String toImp = "";
        // This accepts 0, 2, 4, 6, 12, 14 and 17. Unlike addImport, 13 yields "".
        if (dataType % 2 == 0 && dataType < 7 && dataType >= 0 || dataType == CIMDataType.DATETIME || dataType == CIMDataType.REFERENCE || dataType == CIMDataType.CLASS) {
            toImp = "javax.cim." + CodeGeneratorConstants.DATATYPE[dataType];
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
