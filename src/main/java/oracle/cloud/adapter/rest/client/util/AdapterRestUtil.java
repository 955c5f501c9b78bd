package oracle.cloud.adapter.rest.client.util;

import java.util.List;
import java.util.Map;

import org.glassfish.jersey.uri.UriTemplate;

/**
 * Static helpers over Jersey's UriTemplate.
 */
public class AdapterRestUtil {

	/**
	 * This method checks if the ResourceURI template parameters are valid
	 * @param resourceURI
	 * @return boolean
	 */
	public static boolean validateTemplateParameters(String resourceURI) throws Exception {
		// The constructor throws IllegalArgumentException for a malformed template, so this never
		// returns false.
		new UriTemplate(resourceURI);
		return true;
	}

	/**
	 * This method matches the RequestURI with the entry in the project and retrieves the mapped template variables 
	 * @param resourceUri
	 * @param relativeUri 
	 * @param templateParameters
	 * @return boolean
	 */
	public static boolean matchUrlTemplate(String resourceUri, String relativeUri,
			Map<String, String> templateParameters) {
		UriTemplate uriTemplate = new UriTemplate(resourceUri);
		// On a match, names and values are put into templateParameters, which must be mutable. For
		// example, /users/{id} against /users/42 adds id=42.
		return uriTemplate.match(relativeUri, templateParameters);
	}

	/**
	 * This method returns the list of the parameter names from the template.
	 * @param resourceURI
	 * @return List<String>
	 */
	public static List<String> getTemplateVariables(String resourceURI) {
		UriTemplate uriTemplate = new UriTemplate(resourceURI);
		// Names come back in their order in the template.
		return uriTemplate.getTemplateVariables();
	}
}
