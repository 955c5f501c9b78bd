package oracle.cloud.connectivity.services;

/**
 * Searches for the Service object that implements or extends
 * the Class type passed in.
 *
 */
public interface ServiceLocator {
    /**
     * Locate the service class requested.
     * @param serviceClass class to get the service for
     * @return implementation matching class passed in
     * @param <T> return type
     * @throws ConnectivityServiceException failures
     */
   public <T> T locateService(Class<T> serviceClass)
       throws ConnectivityServiceException ;
}
