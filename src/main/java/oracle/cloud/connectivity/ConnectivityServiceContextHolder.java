/*
 * Keeps one ConnectivityServiceContext per thread in a static ThreadLocal. setContext stores it
 * for the calling thread only, getContext returns it or null, and reset removes it.
 */
package oracle.cloud.connectivity;

public class ConnectivityServiceContextHolder {

   private static ThreadLocal<ConnectivityServiceContext> context = new ThreadLocal<ConnectivityServiceContext>();


    public ConnectivityServiceContextHolder() {
    }

    public static void setContext(ConnectivityServiceContext serviceContext) {
        context.set(serviceContext);
    }

    public static ConnectivityServiceContext getContext() {
        return context.get();
    }
    
    public static void reset(){
      context.remove();
    }

}
