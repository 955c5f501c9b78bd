/*
 * Reads the front-end host and port of the first cluster in the application server domain through
 * the domain runtime MBean server. A private lookup fetches that server over JNDI, first under the
 * component environment name and then under the second name. Each public getter then walks
 * DomainRuntimeService to DomainConfiguration to Clusters, reading one attribute from the first
 * cluster. Any failure is printed and logged rather than thrown, so callers get null or 0 instead
 * of an exception.
 */
package oracle.cloud.adapter.common.api.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class FrontEndURLMbeanHelper {
  private static Logger utilLogger = Logger.getLogger("oracle.soa.adapter.cloud");
  private static String DOMAIN_RUNTIME_JNDI = "java:comp/env/jmx/domainRuntime";
  private static String INTER_DOMAIN_RUNTIME_JNDI = "java:comp/jmx/domainRuntime";
  private static String DOMAIN_RUNTIME_MBEAN_OBJNAME = "com.bea:Name=DomainRuntimeService,Type=weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean";
  
  /**
   * On a NamingException from the first name, it tries the second name, reusing the context if it
   * was already built. If the second lookup also fails, the error is logged and rethrown. The
   * context is closed in finally, and a failure while closing propagates as well.
   */
  private static MBeanServer getDomainServerRuntimeMbean()
    throws Exception
  {
    MBeanServer domainRuntimeServerMBean = null;
    InitialContext ic = null;
    try
    {
      ic = new InitialContext();
      domainRuntimeServerMBean = (MBeanServer)ic.lookup(DOMAIN_RUNTIME_JNDI);
    }
    catch (NamingException ne)
    {
      utilLogger.severe("FrontEndURLMbeanHelper::Unable to initiate/lookup InitialContext on " + DOMAIN_RUNTIME_JNDI + " due to :" + ne.getLocalizedMessage() + ". Trying with " + INTER_DOMAIN_RUNTIME_JNDI);
      
      try
      {
        // Null here means the InitialContext constructor itself threw during the first attempt.
        if (ic == null) {
          ic = new InitialContext();
        }
        domainRuntimeServerMBean = (MBeanServer)ic.lookup(INTER_DOMAIN_RUNTIME_JNDI);
      }
      catch (NamingException ne1)
      {
        utilLogger.severe("FrontEndURLMbeanHelper::Unable to initiate/lookup InitialContext on " + INTER_DOMAIN_RUNTIME_JNDI + " either, due to :" + ne1.getLocalizedMessage());
        
        throw ne1;
      }
    }
    finally
    {
      if (ic != null) {
        ic.close();
      }
    }
    return domainRuntimeServerMBean;
  }
  
  /**
   * Returns null when the domain has no clusters or when any lookup, cast or attribute read
   * throws.
   */
  public static String getFrontendHost()
  {
    String hostName = null;
    MBeanServer domainRuntimeServerMBean = null;
    try
    {
      ObjectName rs = new ObjectName(DOMAIN_RUNTIME_MBEAN_OBJNAME);
      domainRuntimeServerMBean = getDomainServerRuntimeMbean();
      ObjectName domainConfig = (ObjectName)domainRuntimeServerMBean.getAttribute(rs, "DomainConfiguration");
      ObjectName[] clusters = (ObjectName[])domainRuntimeServerMBean.getAttribute(domainConfig, "Clusters");
      
      if ((clusters != null) && (clusters.length > 0)) {
        hostName = (String)domainRuntimeServerMBean.getAttribute(clusters[0], "FrontendHost");
      }
    }
    catch (Exception excp)
    {
      excp.printStackTrace();
      utilLogger.severe("FrontEndURLMbeanHelper::Unable to fetch FrontendHost due to :" + excp.getLocalizedMessage());
    }
    utilLogger.log(Level.FINEST, "FrontEndURLMbeanHelper:: FrontEndHost name for Internal Compute " + hostName);
    return hostName;
  }
  
  public static int getFrontendPort(boolean isSSL)
  {
    MBeanServer domainRuntimeServerMBean = null;
    int port = 0;
    try
    {
      ObjectName rs = new ObjectName(DOMAIN_RUNTIME_MBEAN_OBJNAME);
      domainRuntimeServerMBean = getDomainServerRuntimeMbean();
      ObjectName domainConfig = (ObjectName)domainRuntimeServerMBean.getAttribute(rs, "DomainConfiguration");
      ObjectName[] clusters = (ObjectName[])domainRuntimeServerMBean.getAttribute(domainConfig, "Clusters");
      if ((clusters != null) && (clusters.length > 0)) {
        // isSSL selects the HTTPS or the HTTP port attribute. A null attribute fails on unboxing
        // and, like any other failure, leaves port at 0.
        port = isSSL ? ((Integer)domainRuntimeServerMBean.getAttribute(clusters[0], "FrontendHTTPSPort")).intValue() : ((Integer)domainRuntimeServerMBean.getAttribute(clusters[0], "FrontendHTTPPort")).intValue();
      }
    }
    catch (Exception excp)
    {
      excp.printStackTrace();
      utilLogger.severe("FrontEndURLMbeanHelper::Unable to fetch HTTPS Port due to :" + excp.getLocalizedMessage());
    }
    utilLogger.log(Level.FINEST, "FrontEndURLMbeanHelper:: HTTPS Port for Internal Compute " + port);
    return port;
  }
}
