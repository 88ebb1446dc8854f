// Stand-in for the WBEM server's provider interfaces (javax.wbem.provider): what every provider is.
package javax.wbem.provider;

import org.sentrysoftware.wbem.javax.wbem.WBEMException;

/**
 * A provider the server loads for a CIM class.
 */
public interface CIMProvider {

    /**
     * Called once by the server before any request, with its handle.
     */
    void initialize(ProviderCIMOMHandle pHandle) throws WBEMException;
}
