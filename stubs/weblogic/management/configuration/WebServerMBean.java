// Stand-in for outside code: part of the application server, which cannot be had here. It reports
// that no server is present, so callers take their own fallbacks. Written from its callers only.
package weblogic.management.configuration;

/** Configuration of a server's web server: its front-end address. */
public interface WebServerMBean {

    String getFrontendHost();

    int getFrontendHTTPPort();

    int getFrontendHTTPSPort();
}
