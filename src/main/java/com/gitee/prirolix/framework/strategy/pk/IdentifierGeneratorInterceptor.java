/*
 * Reads a primary-key value from an entity object.
 */
package com.gitee.prirolix.framework.strategy.pk;

import java.io.Serializable;

public interface IdentifierGeneratorInterceptor {

	public Serializable invoke(Object entity);

}
