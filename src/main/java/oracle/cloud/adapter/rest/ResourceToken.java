/*
 * Node of the resource tree that RESTRequestDispatcher builds from configured paths. The
 * constructor classifies a segment as root, template, end or scalar. Every template segment is
 * renamed to {template}, so all template parameters at one position share a node. Equality
 * combines the name with the chain of parents, and hashCode concatenates names up to the root,
 * which lets the child HashSet reject a second, equal child.
 */
package oracle.cloud.adapter.rest;

import java.util.HashSet;
import java.util.Set;

import oracle.cloud.adapter.common.api.util.StringUtils;

public class ResourceToken {

	public static enum type {
		root, scalar, template, end
	};

	private Set<ResourceToken> childTokens = new HashSet<ResourceToken>();
	private ResourceToken parentToken;
	private String name;
	private type tokenType;

	public ResourceToken(String name, ResourceToken parentToken) {

		if (isNull(name)) {
			throw new IllegalArgumentException("ResourcePath is not correct.");
		}

		// template
		if (StringUtils.isTemplateParameter(name)) {

			this.name = "{template}";
			tokenType = type.template;

		} else if ("[END]".equals(name)) {

			this.name = name;
			tokenType = type.end;

		} else {

			this.name = name;
			tokenType = type.scalar;
		}

		// A token without a parent is root whatever its name, and its parent field stays null.
		if (parentToken == null) {
			tokenType = type.root;

		} else {

			this.parentToken = parentToken;
		}
	}

	public ResourceToken getParentToken() {
		return parentToken;
	}

	public boolean addChildToken(ResourceToken token) {
		return childTokens.add(token);
	}

	public Set<ResourceToken> getChildTokens() {
		return childTokens;
	}

	public ResourceToken getChildToken(String tokenName) {

		// Exact match by name
		Set<ResourceToken> potentials = getChildTokens();
    // Exact name first, so for the segment new a scalar new child wins over a {template} child. A
    // request segment literally named {template} also matches the template node by name.
    for (ResourceToken rt : potentials) {
      if (tokenName.equals(rt.getName())) {
        return rt;
      }
    }

		// no exact match then return any parameter node found
		// NOTE: there should only be one template parameter, however because of
    // error reporting we loop through all the pattern tokens

    for (ResourceToken rt : potentials) {
      if (rt.getTokenType() == ResourceToken.type.template) {
        return rt;
      }
    }

		// no matching node found
		return null;
	}

	public boolean hasChildTokens() {
		return childTokens.size() > 0;
	}

	public String getName() {
		return name;
	}

	public type getTokenType() {
		return tokenType;
	}

	private boolean isNull(String s) {

		return s == null || s.trim().length() == 0;
	}

	/**
	 * Any two parentless tokens are equal. Otherwise names must match and parents must compare
	 * equal, recursively, up to the root.
	 */
	public boolean equals(Object o) {

		ResourceToken token = null;
		if (o instanceof ResourceToken) {

			token = (ResourceToken) o;

			if (getParentToken() == null) {

				if (token.getParentToken() == null) {
					return true;
				} else {
					return false;
				}
			} else {

				if (getParentToken().equals(token.getParentToken())) {

					return getName().equals(token.getName());

				} else {

					return false;
				}
			}

		} else {

			return false;
		}
	}

	/**
	 * Hashes the names from this token up to, but not including, the root: token 7 under accounts
	 * under GET hashes 7accountsGET. equals still separates chains whose concatenations collide.
	 */
	public int hashCode() {

		StringBuilder hashCodeBldr = new StringBuilder();

		ResourceToken current = this;
		while (current.getParentToken() != null) {

			hashCodeBldr.append(current.getName());
			current = current.getParentToken();
		}

		return hashCodeBldr.toString().hashCode();
	}
}
