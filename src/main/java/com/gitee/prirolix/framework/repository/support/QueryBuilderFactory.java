/*
 * Offers fluent construction of a QueryBuilder: a constructor creates exactly one builder, the
 * chained methods replace its collaborators and return this same factory, and build hands back
 * that single instance. Repeated build calls return the same object, so a setter called after
 * build still changes a builder already handed out.
 */
package com.gitee.prirolix.framework.repository.support;

import java.util.Map;

/**
 * QueryBuilder 构造器
 */
public class QueryBuilderFactory<T> {

    private final QueryBuilder queryBuilder;

    public QueryBuilderFactory(T entity, Map<String, Object> context) {
        queryBuilder = new QueryBuilder<>(entity, context);
    }

    public QueryBuilderFactory(Class<? extends T> entityClass, Map<String, Object> context) {
        queryBuilder = new QueryBuilder<>(entityClass, context);
    }

    public QueryBuilderFactory queryOpsHandle(QueryOpsHandle queryOpsHandle) {
        queryBuilder.setQueryOpsHandle(queryOpsHandle);
        return this;
    }

    public QueryBuilderFactory convertValue(ConvertValue convertValue) {
        queryBuilder.setConvertValue(convertValue);
        return this;
    }

    public QueryBuilderFactory exampleBuilder(ExampleBuilder<T> exampleBuilder) {
        queryBuilder.setExampleBuilder(exampleBuilder);
        return this;
    }

    public QueryBuilder build() {
        return queryBuilder;
    }
}
