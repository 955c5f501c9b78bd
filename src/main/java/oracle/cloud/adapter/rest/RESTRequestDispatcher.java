/*
 * Maps an HTTP verb and request URI to a configured operation name by walking a tree of
 * ResourceToken nodes. Each configured path starts with its verb, as in /GET/accounts/{id}, and
 * addPath stores it with an [END] marker below its last node. pathOperations maps the normalized
 * form of each path back to its operation. getOperationName walks the tree with verb plus URI,
 * preferring exact segments over template ones, then looks the match up by the path getOptimalPath
 * rebuilds. Failed lookups become MultiResourceValidationException with 404, 405 or 400, and a 405
 * can list the other verbs that would succeed, found by re-running the lookup per verb.
 */
package oracle.cloud.adapter.rest;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.cloud.adapter.common.api.util.ReverseStringTokenizer;
import oracle.cloud.adapter.common.api.util.StringUtils;
import oracle.cloud.connector.api.CloudAdapterLoggingService;
import oracle.cloud.connector.api.version.CloudAdapterFeature;
import oracle.cloud.connector.api.version.CloudAdapterSdkFeatureType;

public class RESTRequestDispatcher {

	private String operations;
	private Map<String, String> operationPaths; // operationName --> ResourceURI
	private Map<String, String> pathOperations; // ResourceURI --> operationName
	CloudAdapterLoggingService logger;
	private String version;
	/**
	 * Shared root of the tree. Its name never appears in a rebuilt path, because getOptimalPath
	 * stops at the token without a parent.
	 */
	private ResourceToken rootToken = new ResourceToken("/", null);

	/**
	 * Paths in operationPaths must already start with /<VERB>, as getOperationPath builds them,
	 * because lookups tokenize verb plus URI and expect the verb as the first level below the
	 * root.
	 */
	public RESTRequestDispatcher(String operations, Map<String, String> operationPaths, CloudAdapterLoggingService logger) {

		this(operations, operationPaths, logger, null);
	}

	public RESTRequestDispatcher(String operations, 
                               Map<String, String> operationPaths, 
                               CloudAdapterLoggingService logger,
                               String version) {

		this.operations = operations;
		// The caller's map object is kept as the field, so insertPath adds its entries to that
		// same map.
		this.operationPaths = operationPaths;
		this.logger = logger;
		this.version = version;
		init();
	}

	public RESTRequestDispatcher(Map<String, String> operationProperties, CloudAdapterLoggingService logger) {

		this(operationProperties, logger, null);
	}

	/**
	 * Reads comma-separated names from operations, then each name's .HttpVerb and .ResourceURI.
	 * Example: operations=getAcct with getAcct.HttpVerb=GET and getAcct.ResourceURI=/accounts/{id}
	 * gives getAcct -> /GET/accounts/{id}.
	 */
	public RESTRequestDispatcher(Map<String, String> operationProperties, CloudAdapterLoggingService logger, String version) {

		this.version = version;
		operations = operationProperties.get("operations");
		operationPaths = new HashMap<String, String>();
		this.logger = logger;
		// Names are not trimmed, so a space after a comma becomes part of the operation name and
		// of its property keys.
		String[] ops = operations.split(",");
		String operationPath = null;

		for (String op : ops) {

			operationPath = operationProperties.get(op + ".path");

			operationPath = getOperationPath(op, operationProperties);
			operationPaths.put(op, operationPath);
		}

		init();
	}

	private String getOperationPath(String operationName, Map<String, String> operationProperties) {

		String verb = operationProperties.get(operationName + ".HttpVerb");
		String resource = operationProperties.get(operationName + ".ResourceURI");
		// Slash handling runs on the resource before the verb is prefixed, so /docs/ becomes
		// /GET/docs/[slash] when the feature is on.
		resource = getSlashResource(resource);
		return "/" + verb + resource;
	}

	private void init() {

		pathOperations = new HashMap<String, String>();
		String path = null;
		Set<String> operationNames = operationPaths.keySet();
    for (String operation : operationNames) {
      // A second pass leaves an already handled path unchanged, because it no longer ends in a
      // slash or contains index.html.
      path = getSlashResource(operationPaths.get(operation));
      // Keys are normalized with StringUtils.normalizeTemplateParams, without a trailing slash, as
      // lookups use paths rebuilt by getOptimalPath.
      pathOperations.put(StringUtils.normalizeTemplateParams(path).replaceAll("/$", ""), operation);
      // addPath throws IllegalArgumentException for a path already in the tree, which aborts
      // construction.
      addPath(path);
    }

    print(rootToken, "\t");
  }

  public void insertPath(String operationName, String path)
    throws Exception
  {
    path = getSlashResource(path);
    // The tree is updated first, so a duplicate path throws before either map is changed.
    addPath(path);
    operationPaths.put(operationName, path);

    pathOperations.put(StringUtils.normalizeTemplateParams(path).replaceAll("/$", ""), operationName);

    print(rootToken, "\t");
  }

  /**
   * Adds the path to the resource tree; fails if the path is already configured.
   */
	private void addPath(String path) {

		// We need to append something, otherwise we loose the end token and
		// there is no reason for the accounting.
		// put end tokens on path.
		path = getSlashResource(path);
		// [END] gives each configured path its own end node, so a path that is a prefix of
		// another, such as /GET/a and /GET/a/b, stays distinguishable.
		String termPath = path + "/[END]"; // /accounts/[END]
		boolean redundant = true;
		StringTokenizer st = new StringTokenizer(termPath, "/");
		ResourceToken childToken = null;
		ResourceToken parentToken = rootToken;
		while (st.hasMoreTokens()) {

			childToken = new ResourceToken(st.nextToken(), parentToken);
			// addChildToken returns false when an equal child exists (same name, equal parents),
			// and the walk then follows that existing child. All template segments share the name
			// {template}, so adding /GET/a/{id} after /GET/a/{name} is redundant and rejected.
			if (parentToken.addChildToken(childToken)) {

				parentToken = childToken;
				redundant = false;
			} else {

				parentToken = parentToken.getChildToken(childToken.getName());
			}
		}

		// True only when every token, [END] included, already existed.
		if (redundant) {
			throw new IllegalArgumentException("Relative URI [" + path + "] is already configured.");
		}
	}

  /**
   * Dispatches the logic for the request uri and the method and extracts the operation name
   */
	public String getOperationName(String requestUri, String verb, boolean reportAllowedMethods) throws Exception {

		requestUri = getSlashResource(requestUri);
		// Prefixing the verb makes it the first tree level: GET with /accounts/7 becomes
		// GET/accounts/7, walked as GET, accounts, 7.
		requestUri = verb + requestUri;

		StringTokenizer requestTokenizer = new StringTokenizer(requestUri, "/");
		String tokenName = null;
		ResourceToken currentToken = rootToken;
		String allowedMethods = null;
		// stop to the last node of last valid resource node where we can put the
		// [END] node.
    while (requestTokenizer.hasMoreTokens()) {

      tokenName = requestTokenizer.nextToken();
      // An exact segment is tried first, then the template child, so for the segment new,
      // /accounts/new wins over /accounts/{id}.
      ResourceToken token = currentToken.getChildToken(tokenName);

      // just in case of early return
			if (token == null) {
        // The first '/' splits the verb from the resource, so "GET/a/b" gives "GET" and "/a/b",
        // and "GET" alone gives "GET" and "".
        int verbIndex = (requestUri + "/").indexOf("/");
        String verbVal = requestUri.substring(0, verbIndex);
        String resourceVal = requestUri.substring(verbIndex);
        // A miss directly under the root means no configured path uses this verb, so the answer is
        // 405, listing allowed methods when requested.
        if (currentToken.getTokenType() == ResourceToken.type.root) {

          if (reportAllowedMethods) {
            allowedMethods = getAllowedMethods(resourceVal, verbVal);
          }
          MultiResourceValidationException mrve = new MultiResourceValidationException(HttpURLConnection.HTTP_BAD_METHOD, "Method [" + verbVal + "] not supported on resource " + "[" + resourceVal + "]");
          mrve.setAllowedMethods(allowedMethods);
          throw mrve;

        } else {

          // A miss deeper down is 405 if the probe finds another verb for this resource, otherwise
          // 404. When reportAllowedMethods is false, allowedMethods stays null.
          if (reportAllowedMethods) {
            allowedMethods = getAllowedMethods(resourceVal, verbVal);
          }
          if (CommonUtils.isNull(allowedMethods)) {
            throw new MultiResourceValidationException(HttpURLConnection.HTTP_NOT_FOUND, "Resource[" + resourceVal + "] not found.");
          } else {

            MultiResourceValidationException mrve = new MultiResourceValidationException(HttpURLConnection.HTTP_BAD_METHOD, "Method [" + verbVal + "] not supported on resource " + "[" + resourceVal + "]");
            mrve.setAllowedMethods(allowedMethods);
            throw mrve;
          }

        }

      }
			currentToken = token;
		}

		//
		// If not a terminal token then need to report error
		//
		if (currentToken.hasChildTokens()) {
			if (isAlsoTerminal(currentToken)) {
				// The key is rebuilt from the tree, not taken from the request, so GET/accounts/7
				// is looked up as /GET/accounts/{template}. A key stored in any other form gives
				// null.
				return pathOperations.get(getOptimalPath(currentToken, requestUri));
			} else {
        int verbIndex = (requestUri + "/").indexOf("/");
        String resourceVal = requestUri.substring(verbIndex);
        throw new MultiResourceValidationException(HttpURLConnection.HTTP_NOT_FOUND, "Resource[" + resourceVal + "] not found.");
      }

		} else {

			// addPath gives every token it creates a child, except [END]. So this branch is
			// reached only when the walk ends on an [END] token or on a root with no paths.
			throw new MultiResourceValidationException(HttpURLConnection.HTTP_BAD_REQUEST, "Resource[" + requestUri + "] and Verb[" + verb + " cannot be processed.");
		}
	}

	/**
	 * True when a configured path ends exactly at this token, that is, when the token has an [END]
	 * child.
	 */
	private boolean isAlsoTerminal(ResourceToken resourceToken) {

		Set<ResourceToken> childTokens = resourceToken.getChildTokens();
    for (ResourceToken childToken : childTokens) {
      if (childToken.getTokenType() == ResourceToken.type.end) {

        return true;
      }
    }
		return false;
	}

  /**
   * Identify the allowed methods for the given resource
   */
	private String getAllowedMethods(String requestUri, String failedMethod) {

		// Builds a comma list in RESTConstants.allMethods order. Example: PUT on /accounts/7 with
		// GET and DELETE configured gives GET,DELETE. The list is empty when no other verb
		// matches.
		StringBuilder supportedMethods = new StringBuilder("");
		try {
			for (String method : RESTConstants.allMethods) {

				if (failedMethod.equalsIgnoreCase(method)) {

					if (logger != null) {
						logger.logError("[RESTTransportDelegate] The requested method [" + failedMethod + "] is not allowed on the resource[" + requestUri + "].");
					}

				} else {

					try {

						// Passing false keeps this probe from probing again, which would otherwise
						// recurse without end. Any exception counts as not allowed.
						getOperationName(requestUri, method, false);
						supportedMethods.append(method).append(",");

					} catch (Exception e) {

						if (logger != null) {
							logger.logDebug("[RESTTransportDelegate] Resource[" + requestUri + "] and Verb[" + method + "] is not supported.");
						}
					}

				}
			}

		} catch (Exception e) {

			if (logger != null) {
				logger.logError("[RESTTransportDelegate] Not able to retrieve the list of allowed methods for Resource[" + requestUri + "].", e);
			}
		}

		String allowed = "";
		if (!CommonUtils.isNull(supportedMethods.toString())) {

			// Drops the trailing comma.
			allowed = supportedMethods.substring(0, supportedMethods.length() - 1);
			if (logger != null) {
				logger.logDebug("[RESTTransportDelegate] Allowed methods[" + allowed + "] on Resource[" + requestUri + "].");
			}
		}

		return allowed;
	}

  /**
   * Builds the configured path that best matches the request uri,
   * preferring exact tokens over template tokens.
   */
	private String getOptimalPath(ResourceToken currentToken, String requestUri) {

		Stack<String> stack = new Stack<String>();
		// Only the first element from the reverse tokenizer is used, to choose between a template
		// token and an exact sibling.
		ReverseStringTokenizer reverseStringTokenizer = new ReverseStringTokenizer(requestUri, "/");
		String requestPathToken = null;
		if (reverseStringTokenizer.hasMoreElements()) {
			requestPathToken = (String) reverseStringTokenizer.nextElement();
			currentToken = optimizedCurrentToken(currentToken, requestPathToken);
		}

		StringBuilder pathBuilder = new StringBuilder();
		// Pushing name, then slash, and popping in reverse yields /GET/accounts/{template}; the
		// root is left out because it has no parent.
		while (currentToken.getParentToken() != null) {
			stack.push(currentToken.getName());
			stack.push("/");
			currentToken = currentToken.getParentToken();
		}
		while (!stack.isEmpty()) {
			pathBuilder.append(stack.pop());
		}

		return pathBuilder.toString();
	}

	private ResourceToken optimizedCurrentToken(ResourceToken currentToken, String value) {

		ResourceToken parentToken = null;
		// Only a template token can be swapped, and only for a sibling whose name equals the given
		// segment; otherwise the token is returned as is.
		if (currentToken.getTokenType() == ResourceToken.type.template) {

			parentToken = currentToken.getParentToken();
			if (parentToken != null) {

				Set<ResourceToken> childTokens = parentToken.getChildTokens();
				for (ResourceToken childToken : childTokens) {

					if (childToken.getName().equals(value))
						return childToken;
				}
			}

		}
		return currentToken;
	}

	private void print(ResourceToken token, String indent) {

		// Each level adds two tabs, so the root is logged after three.
		indent = indent + "\t\t";
		if (logger != null) {
			logger.logDebug(indent + token.getName() + " : " + token.getTokenType());
		}
		if (token.hasChildTokens()) {

			Set<ResourceToken> childTokens = token.getChildTokens();
      for (ResourceToken childToken : childTokens) {
        print(childToken, indent);
      }

		}
	}

	private String getSlashResource(String path) {

		CloudAdapterFeature feature = CloudAdapterFeature.getInstance(null);
		// With the MVRP_RESOURCE_SLASH feature on for this version, a path is cut at index.html
		// unless that is at the start, and a trailing slash gets a [slash] segment.
		// StringTokenizer drops the empty segment after a trailing slash, so without the marker
		// /docs/ and /docs would be the same path. Example: /site/index.html becomes /site/, then
		// /site/[slash].
		if (feature.supported(CloudAdapterSdkFeatureType.MVRP_RESOURCE_SLASH, version)) {
			int index = path.lastIndexOf("index.html");
			if (index > 0) {

				path = path.substring(0, index);
			}

			if (path.endsWith("/")) {
				path = path + "[slash]";
			}
		}
		return path;
	}
}
