/*
 * Checked exception carrying an HTTP status code, a message and an optional allowed-methods list.
 * getMessage is overridden to prefix the code, so the superclass message is never set.
 */
package oracle.cloud.adapter.rest;

public class MultiResourceValidationException extends Exception {

	private int errorCode;
	private String errorMessage;
	private String allowedMethods;

	public MultiResourceValidationException(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return "HTTP: " + getErrorCode() + ", " + errorMessage;
	}

	public String getMessage() {
		return getErrorMessage();
	}

  public String getAllowedMethods() {
    return allowedMethods;
  }

  public void setAllowedMethods(String allowedMethods) {
    this.allowedMethods = allowedMethods;
  }

}
