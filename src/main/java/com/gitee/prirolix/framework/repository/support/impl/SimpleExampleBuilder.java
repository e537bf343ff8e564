/*
 * Turns an entity plus a property map into a Spring Data Example query. build clones the entity
 * and copies the map's values onto the clone through BeanUtil. It then builds an ExampleMatcher
 * from a per-column operator map and pairs the two with Example.of. Each supported QueryOps value
 * maps to one string matcher, and any other operator aborts the build with a RuntimeException.
 */
package com.gitee.prirolix.framework.repository.support.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.gitee.prirolix.framework.entity.IEntity;
import com.gitee.prirolix.framework.repository.support.ExampleBuilder;
import com.gitee.prirolix.framework.repository.support.QueryOps;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.ExampleMatcher;

/**
 * Example构建器实现
 *
 */
public class SimpleExampleBuilder<S extends IEntity> implements ExampleBuilder {
	private static final Logger log = LoggerFactory.getLogger(SimpleExampleBuilder.class);

	@Override
	@SuppressWarnings("unchecked")
	public Example<S> build(Object entity, Map context, Map columnQueryOps) {
		Assert.isFalse(entity == null, "Example查询模式中实体对象不能为空");
		Example<S> example = null;
		// If either map is null or empty, no Example is built and null is returned, so callers
		// must handle a null result.
		if (CollectionUtil.isNotEmpty(context) && CollectionUtil.isNotEmpty(columnQueryOps)) {

			S s = (S) buildEntity(entity, context);
			ExampleMatcher matcher = buildExampleMatcher(columnQueryOps);

			example = Example.of(s, matcher);
		}
		return example;
	}

	public Object buildEntity(Object entity, Map<String, Object> context) {
		// Copying onto a clone rather than onto the argument keeps the caller's entity unchanged
		// by the context values.
		Object cloneEntity = ObjectUtil.clone(entity);
		BeanUtil.copyProperties(context, cloneEntity);
		return cloneEntity;
	}

	private ExampleMatcher buildExampleMatcher(Map<String, QueryOps> columnQueryOps) {
		ExampleMatcher matcher = ExampleMatcher.matching();
		Set<String> opsKeys = columnQueryOps.keySet();
		// For example, {name: LIKE, code: EQ} gives contains() on name and exact() on code, while
		// properties missing from the map keep the default matching.
		for (String opsKey : opsKeys) {
			QueryOps ops = columnQueryOps.get(opsKey);
			// ExampleMatcher is immutable, keep the returned instance
			switch (ops) {
				case EQ:
					matcher = matcher.withMatcher(opsKey, ExampleMatcher.GenericPropertyMatchers.exact());
					break;
				case LIKE:
					matcher = matcher.withMatcher(opsKey, ExampleMatcher.GenericPropertyMatchers.contains());
					break;
				case LIKE_LEFT:
					matcher = matcher.withMatcher(opsKey, ExampleMatcher.GenericPropertyMatchers.startsWith());
					break;
				case LIKE_RIGHT:
					matcher = matcher.withMatcher(opsKey, ExampleMatcher.GenericPropertyMatchers.endsWith());
					break;
				// Any operator other than the four handled cases fails the whole build, and the
				// message lists the supported names.
				default:
					throw new RuntimeException(StrUtil.format("Example查询仅支持 {}, 当前查询类型：{}不支持", Arrays.asList(
							QueryOps.EQ,
							QueryOps.LIKE,
							QueryOps.LIKE_LEFT,
							QueryOps.LIKE_RIGHT).stream().map(item -> item.name()).collect(Collectors.joining(", ")), ops.name()));
			}
		}
		return matcher;
	}


}
