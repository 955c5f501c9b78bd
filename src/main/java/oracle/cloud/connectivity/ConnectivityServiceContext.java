/*
 * Holds the settings of one request in a single string-keyed HashMap, and the public constants
 * name the keys. Each typed getter casts the stored value and each setter puts one, so the typed
 * accessors and getContextObject/setContextObject read and write the same entries. Flags that are
 * absent read as defaults: developer and preview mode are false, and adapter validation is true.
 * The logger is static and shared by every instance.
 */
package oracle.cloud.connectivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import oracle.cloud.connectivity.services.ServiceLocator;
import oracle.core.ojdl.logging.ODLLogger;

/**
 * Model all context information for a particular request.
 *
 */
public class ConnectivityServiceContext {

    /**
     * These are keys into contextMap, and only some have typed accessors here; the rest, such as
     * SERVICE_FACTORY or SESSION_ID, are set and read only through setContextObject and
     * getContextObject.
     */
    public static final String CURRENT_USERID = "currentUserID";

    public static final String CURRENT_LOCALE = "currentLocale";

    public static final String DEVELOPER_MODE = "developerMode";

    public static final String SERVICE_FACTORY = "serviceFactory";

    public static final String PERSISTENCE_FACTORY = "ccapi.persistenceFactory";

    public static final String ADAPTER_CONTEXT = "adapterContext";

    public static final String SERVICE_REQUEST = "serviceRequest";

    public static final String ENTITY_MANAGER = "entityManager";

    @Deprecated
    public static final String SORT_BY = "sortBy";

    @Deprecated
    public static final String SORT_FIELD_NAME = "Name";

    @Deprecated
    public static final String SORT_FIELD_Time = "Time";
    @Deprecated
    public static final String SORT_FIELD_USER = "User";

    @Deprecated
    public static final String SEARCH_FILTER = "searchBy";
    
    public static final String QUERY_FILTER = "queryFilter";

    public static final String SESSION_ID = "sessionID";

    public static final String CSF_WRAPPER = "csfWrapper";

    public static final String DISABLE_CSF = "disableCSF";

    public static final String DISABLE_METADATA_CACHE = "disableMetadataCache";

    public static final String PREVIEW_MODE  = "console.previewMode";
    
    public static final String SERVICE_LOCATOR = "serviceLocator";

    /**
     * getLogger returns this as a java.util.logging.Logger, which compiles only because ODLLogger
     * is a subtype of it.
     */
    public static final  ODLLogger logger = ODLLogger.getODLLogger("oracle.soa.adapter.cloud");


    /**
     * This is a plain HashMap, so it is not synchronized, and a key mapped to null reads the same
     * as a missing key.
     */
    private Map<String, Object> contextMap = new HashMap<String, Object>();

    public ConnectivityServiceContext() {
        // PERSISTENCE_FACTORY is both the system property name and the map key. When the property
        // is unset nothing is stored, and getPersistenceFactory returns null.
        String pf = System.getProperty(PERSISTENCE_FACTORY);
        if (pf != null)
            setPersistenceFactory(pf);
    }

    public ConnectivityServiceContext(String currentUserID,
                                      Locale currentLocale,
                                      String persistenceFactory) {
        this(currentUserID, currentLocale, persistenceFactory, null);
    }

    public ConnectivityServiceContext(String currentUserID,
                                      Locale currentLocale) {
        this(currentUserID, currentLocale, null);
    }

    /**
     * The two- and three-argument constructors end here with nulls filled in. Unlike the
     * no-argument constructor, they never read the system property, and each null argument is
     * still put into the map as a null value.
     */
    public ConnectivityServiceContext(String currentUserID, Locale currentLocale,
                                      String persistenceFactory, ServiceLocator locator) {
        setCurrentLocale(currentLocale);
        setCurrentUserID(currentUserID);
        setPersistenceFactory(persistenceFactory);
        setServiceLocator(locator);
    }

    public Object getContextObject(String propertyName) {
        return contextMap.get(propertyName);
    }

    public void setContextObject(String propertyName, Object object) {
        contextMap.put(propertyName, object);
    }

    public boolean isDeveloperMode() {

        // Throws ClassCastException if setContextObject stored a non-Boolean under this key. A
        // missing or null value gives false.
        Boolean devMode = (Boolean)contextMap.get(DEVELOPER_MODE);
        return devMode == null ? false : devMode.booleanValue();
    }

    public void setDeveloperMode(boolean developerMode) {
        contextMap.put(DEVELOPER_MODE, developerMode);
    }

    public void setCurrentUserID(String userID) {
        contextMap.put(CURRENT_USERID, userID);
    }

    public String getCurrentUserID() {
        return (String)contextMap.get(CURRENT_USERID);
    }

    public void setServiceRequest(String serviceReq) {
        contextMap.put(SERVICE_REQUEST, serviceReq);
    }

    public String getServiceRequest() {
        return (String)contextMap.get(SERVICE_REQUEST);
    }

    public Locale getCurrentLocale() {
        return (Locale)contextMap.get(CURRENT_LOCALE);
    }

    public void setCurrentLocale(Locale locale) {
        contextMap.put(CURRENT_LOCALE, locale);
    }

    public void setPersistenceFactory(String factory) {
        contextMap.put(PERSISTENCE_FACTORY, factory);
    }

    public String getPersistenceFactory() {
        return (String)contextMap.get(PERSISTENCE_FACTORY);
    }

    public Logger getLogger() {
        return logger;
    }


    public boolean isPreviewMode() {

        Boolean previewMode = (Boolean)contextMap.get(PREVIEW_MODE);
        return previewMode == null ? false : previewMode.booleanValue();
    }

    public void setPreviewMode(boolean previewMode) {
        contextMap.put(PREVIEW_MODE, previewMode);
    }

    
    // enabled unless explicitly switched off
    public void setAdapterValidationEnabled(boolean adapterScan){
      // The key is a literal with no constant, so callers using getContextObject must spell
      // "adapter.scan" themselves.
      contextMap.put("adapter.scan", new Boolean(adapterScan));
    }
    
    public boolean isAdapterValidationEnabled(){
     Boolean adapterScan = (Boolean)contextMap.get("adapter.scan");
     // A missing or null value defaults to true, the opposite of the developer and preview flags,
     // so validation stays on until setAdapterValidationEnabled(false) is called.
     return adapterScan == null ? true : adapterScan.booleanValue();
    }

    public void setServiceLocator(ServiceLocator serviceLocator) {
        contextMap.put(SERVICE_LOCATOR, serviceLocator);
    }

    public ServiceLocator getServiceLocator() {
        return (ServiceLocator) contextMap.get(SERVICE_LOCATOR);
    }
}
