package com.gitee.prirolix.framework.repository.support;

import java.util.Map;

import org.springframework.data.domain.Example;

/**
 * Builds a Spring Data Example from an entity probe and per-column operators.
 */
public interface ExampleBuilder<T> {

    /**
     * 构造示例过滤参数
     *
     * @param entity
     * @param context
     * @param columnQueryOps
     * @return
     */
    <S extends T> Example<S> build(T entity, Map<String, Object> context, Map<String, QueryOps> columnQueryOps);

}
