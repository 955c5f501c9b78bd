/*
 * Supplies HTTPClient with basic-auth credentials read from the USERNAME and PASSWORD keys of a
 * Properties or a Map. A null source leaves both fields null.
 */
package oracle.cloud.adapter.common.api.util;

import HTTPClient.AuthorizationInfo;
import HTTPClient.AuthorizationPrompter;
import HTTPClient.NVPair;

import java.util.Map;
import java.util.Properties;

import oracle.cloud.adapter.common.CommonConstants;

public class BasicAuthPrompter implements AuthorizationPrompter {
  private String userName;
  private String password;
  
  public BasicAuthPrompter(Properties connectionProperties) {
    if (connectionProperties != null) {
      userName = connectionProperties.getProperty(CommonConstants.USERNAME);
      password = connectionProperties.getProperty(CommonConstants.PASSWORD);
    }
  }
  
  public BasicAuthPrompter(Map<String, String> connectionProperties) {
    if (connectionProperties != null) {
      userName = connectionProperties.get(CommonConstants.USERNAME);
      password = connectionProperties.get(CommonConstants.PASSWORD);
    }
  }
  
  /**
   * Returns null when either value is null or empty, meaning no credentials are offered. Otherwise
   * it offers the same pair on every call, whatever the authorization info or retry flag.
   */
  public NVPair getUsernamePassword(AuthorizationInfo authorizationInfo, boolean isValidRetry) {
    return this.userName == null || this.userName.isEmpty() || this.password == null || this.password.isEmpty() ? null : new NVPair(this.userName, this.password);
  }
}
