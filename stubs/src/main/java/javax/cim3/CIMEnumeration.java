// Stand-in for the CIM v3 element API (javax.cim3): an enumeration with its entries.
package javax.cim3;

/**
 * An enumeration: its path, its value type, the enumeration it extends (or null), its entries and
 * qualifiers.
 */
public class CIMEnumeration<T> extends CIMElement {

    private final CIMDataType mType;
    private final CIMEnumeration<?> mSuperEnumeration;
    private final CIMEnumerationEntry<?>[] mEntries;
    private final CIMQualifier<?>[] mQualifiers;

    public CIMEnumeration(CIMObjectPath pPath, CIMDataType pType, CIMEnumeration<?> pSuperEnumeration,
            CIMEnumerationEntry<?>[] pEntries, CIMQualifier<?>[] pQualifiers) {
        super(pPath.getObjectName());
        mType = pType;
        mSuperEnumeration = pSuperEnumeration;
        mEntries = pEntries;
        mQualifiers = pQualifiers;
    }

    /**
     * Returns the name of the first entry whose value equals pValue, or null if none does.
     */
    public String getEntryName(Object pValue) {
        for (CIMEnumerationEntry<?> entry : mEntries) {
            if (null != entry.getValue() && entry.getValue().equals(pValue)) {
                return entry.getName();
            }
        }
        return null;
    }

    /**
     * Writes enumeration Name : type { Entry = value, ... }; with the super enumeration's name in
     * place of the type when there is one.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("enumeration ").append(getName()).append(" : ");
        sb.append(null == mSuperEnumeration ? mType.toString() : mSuperEnumeration.getName()).append(" {");
        for (int i = 0; i < mEntries.length; i++) {
            sb.append(i == 0 ? "\n" : ",\n").append(indent(mEntries[i].toString()));
        }
        return declaration(mQualifiers, sb.append("\n};").toString());
    }
}
