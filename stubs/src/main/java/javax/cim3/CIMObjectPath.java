// Stand-in for the CIM v3 element API (javax.cim3): the path naming a class, structure or enumeration.
package javax.cim3;

/**
 * The path of an element: scheme, host, port, namespace, object name and key properties.
 */
public class CIMObjectPath {

    private final String mScheme;
    private final String mHost;
    private final String mPort;
    private final String mNamespace;
    private final String mObjectName;
    private final CIMProperty<?>[] mKeys;

    public CIMObjectPath(String pScheme, String pHost, String pPort, String pNamespace, String pObjectName,
            CIMProperty<?>[] pKeys) {
        mScheme = pScheme;
        mHost = pHost;
        mPort = pPort;
        mNamespace = pNamespace;
        mObjectName = pObjectName;
        mKeys = pKeys;
    }

    public CIMObjectPath(String pObjectName) {
        this(null, null, null, null, pObjectName, new CIMProperty<?>[0]);
    }

    String getObjectName() {
        return mObjectName;
    }
}
