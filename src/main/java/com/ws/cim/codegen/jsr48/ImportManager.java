package com.ws.cim.codegen.jsr48;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.cim.CIMDataType;

public class ImportManager {

    private final Set<String> mImportList;

    public ImportManager() {
        mImportList = new HashSet<String>(50);
    }

    /**
     * This method declares a Java import for the given type. The import is derived from the
     * property's data type.
     *
     * @param dataType the CIM type code of the property that added the import
     */
    public void addImport(int dataType) {
        StringBuilder sb = new StringBuilder();
        switch (dataType) {
            case CIMDataType.UINT8:
                sb.append("javax.cim.UnsignedInteger8");
                break;
            case CIMDataType.UINT16:
                sb.append("javax.cim.UnsignedInteger16");
                break;
            case CIMDataType.UINT32:
                sb.append("javax.cim.UnsignedInteger32");
                break;
            case CIMDataType.UINT64:
                sb.append("javax.cim.UnsignedInteger64");
                break;
            case CIMDataType.DATETIME:
                sb.append("javax.cim.CIMDateTime");
                break;
            case CIMDataType.REFERENCE:
                sb.append("javax.cim.CIMObjectPath");
                break;
            case CIMDataType.OBJECT:
                sb.append("javax.cim.CIMInstance");
                break;
            case CIMDataType.CLASS:
                sb.append("javax.cim.CIMClass");
                break;
            default:
                break;
        }
        // Types 0, 2, 4, 6, 12, 14, 15 and 17 map to a class. Any other type adds "", which
        // both toString methods skip.
        mImportList.add(sb.toString());
    }

    public void addImport(String imp) {
        if (imp != null && !mImportList.contains(imp)) {
            mImportList.add(imp);
        }
    }

    public ArrayList<String> getImportList() {
        // This returns a copy in set iteration order, not sorted.
        return new ArrayList<String>(mImportList);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (null != mImportList) {
            ArrayList<String> tmpList = new ArrayList<String>(mImportList);
            // Sorting makes the output order alphabetical and independent of hash order.
            Collections.sort(tmpList);
            for (String imp : tmpList) {
                if (!imp.equals("")) {
                    sb.append("import ");
                    sb.append(imp);
                    sb.append(";");
                    sb.append(System.lineSeparator());
                }
            }
        }
        if (sb.length() > 0) {
            return sb.toString();
        }
        return "";
    }

    public String toString(String body) {
        StringBuilder sb = new StringBuilder();
        if (null != mImportList) {
            ArrayList<String> tmpList = new ArrayList<String>(mImportList);
            Collections.sort(tmpList);
            for (String imp : tmpList) {
                if (!imp.isEmpty()) {
                    // toSearch is the simple class name and is matched as a plain substring, so
                    // "Foo" also matches inside "FooBar". body must be non-null.
                    String toSearch = imp.substring(imp.lastIndexOf('.') + 1);
                    // check that the simple class name appears in the body
                    if (body.contains(toSearch)) {
                        StringBuilder impStmt = new StringBuilder("import ");
                        impStmt.append(imp);
                        impStmt.append(";");
                        // check that the import statement is not included in the body (will cause java compile error)
                        if (!body.contains(impStmt)) {
                            impStmt.append(System.lineSeparator());
                            sb.append(impStmt.toString());
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

}
