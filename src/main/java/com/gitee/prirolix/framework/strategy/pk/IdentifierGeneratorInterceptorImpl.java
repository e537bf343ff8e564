/*
 * Finds an entity's primary key by reflection. It collects the fields that carry the JPA @Id
 * annotation, and returns that field's value only when exactly one such field exists and its value
 * is Serializable.
 */
package com.gitee.prirolix.framework.strategy.pk;

import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.ReflectUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.Id;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdentifierGeneratorInterceptorImpl implements IdentifierGeneratorInterceptor {
	private static final Logger log = LoggerFactory.getLogger(IdentifierGeneratorInterceptorImpl.class);

	@Override
	public Serializable invoke(Object entity) {
		if (entity != null) {
			// ReflectUtil.getFields includes fields declared in superclasses, so an @Id in a base
			// entity class is found.
			Field[] allFields = ReflectUtil.getFields(entity.getClass());
			if (ArrayUtil.isNotEmpty(allFields)) {
				List<Field> fields = Arrays.asList(allFields);
				List<Field> pks = fields.stream().filter(field -> field.getAnnotation(Id.class) != null).collect(Collectors.toList());
				// An entity with no @Id field, or with several, takes the else branch, logs the
				// warning and returns null.
				if (pks.size() == 1) {
					Field pk = pks.stream().findFirst().get();

					Object pkValue = ReflectUtil.getFieldValue(entity, pk);

					if (pkValue != null && pkValue instanceof Serializable) {
						return (Serializable) pkValue;
					}

				} else {
					log.warn("不支持联合主键模式, 仅支持单主键模式");
				}


			}

		}
		return null;
	}
}
