// Stand-in for the WBEM server's provider interfaces (javax.wbem.provider): the indication
// filter requests.
package javax.wbem.provider;

import org.sentrysoftware.wbem.javax.cim.CIMInstance;
import org.sentrysoftware.wbem.javax.cim.CIMObjectPath;
import org.sentrysoftware.wbem.javax.wbem.WBEMException;

/**
 * A provider of the indications of a class. Each request names the filter, the destination (or
 * listener) and the subscription instances, the filter's sub-filters, the paths of the classes
 * it selects and their event types.
 */
public interface IndicationProvider extends CIMProvider {

    /**
     * The provider starts looking for the events of the filter.
     */
    void activateFilter(CIMInstance pFilter, CIMInstance pDestination, CIMInstance pSubscription, String[] pSubFilters,
            CIMObjectPath[] pClassPath, String[] pEventType) throws WBEMException;

    /**
     * The provider tells whether the subscription is allowed, throwing when it is not.
     */
    void authorizeFilter(CIMInstance pFilter, CIMInstance pListener, CIMInstance pSubscription, String[] pSubFilters,
            CIMObjectPath[] pClassPath, String[] pEventType) throws WBEMException;

    /**
     * The provider stops looking for the events of the filter.
     */
    void deActivateFilter(CIMInstance pFilter, CIMInstance pDestination, CIMInstance pSubscription,
            String[] pSubFilters, CIMObjectPath[] pClassPath, String[] pEventType) throws WBEMException;
}
