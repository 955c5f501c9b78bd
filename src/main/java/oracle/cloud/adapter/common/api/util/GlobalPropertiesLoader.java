package oracle.cloud.adapter.common.api.util;

import java.io.InputStream;
import java.util.Properties;

public class GlobalPropertiesLoader
{
  private static volatile GlobalPropertiesLoader instance_ = null;
  private static Object lock = new Object();
  private Properties globalProperties;
  
  protected GlobalPropertiesLoader() {}
  
  /**
   * Lazily builds the single instance and loads META-INF/global.properties through this class's
   * loader. The instance is published once loading ends, so no caller sees it half loaded; if
   * loading throws, the exception is printed and that instance stays in place without another
   * load attempt.
   */
  public static GlobalPropertiesLoader getInstance()
  {
    try
    {
      if (instance_ == null) {
        synchronized (lock)
        {
          if (instance_ == null)
          {
            GlobalPropertiesLoader loader = new GlobalPropertiesLoader();
            loader.globalProperties = new Properties();
            try (InputStream is = GlobalPropertiesLoader.class.getClassLoader().getResourceAsStream("META-INF/global.properties"))
            {
              loader.globalProperties.load(is);
            }
            finally
            {
              instance_ = loader;
            }
          }
        }
      }
    }
    catch (Exception excp)
    {
      excp.printStackTrace();
    }
    return instance_;
  }
  
  public String readGlobalProperty(String propertyName)
  {
    return this.globalProperties.getProperty(propertyName);
  }
}
