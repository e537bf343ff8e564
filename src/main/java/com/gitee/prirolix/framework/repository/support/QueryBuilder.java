/*
 * Turns a map of request-style query parameters into Spring Data query inputs for one entity type:
 * a JPA Specification, an Example, a Sort and a Pageable. Construction normalises the parameters
 * once into a private copy held in context, optionally overlaid with the entity's non-empty
 * property values. Each getExample or getSpecification call first has the QueryOpsHandle fill the
 * shared columnQueryOps map from that context. The Specification then builds one predicate per
 * entry by resolving the field's ColumnType, converting the raw value through ConvertValue and
 * mapping the QueryOps to a CriteriaBuilder call. Sorting and paging are delegated to SortHelper
 * and read from the same context.
 */
package com.gitee.prirolix.framework.repository.support;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.gitee.prirolix.framework.repository.support.helper.SortHelper;
import com.gitee.prirolix.framework.repository.support.impl.ConvertValueImpl;
import com.gitee.prirolix.framework.repository.support.impl.PredicateValue;
import com.gitee.prirolix.framework.repository.support.impl.QueryOpsHandleImpl;
import com.gitee.prirolix.framework.repository.support.impl.SimpleExampleBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

/**
 * 参数说明：
 * <p>
 * 1、query_columns_: 选择查询的字段名 （数组或英文逗号分隔的字符串）
 */
public class QueryBuilder<T> {

    private static final Logger log = LoggerFactory.getLogger(QueryBuilder.class);

    private final T entity;

    /**
     * Taken from the runtime object or the passed class; findQueryColumnType reflects on it to
     * find each filtered field's type.
     */
    private final Class<?> entityClass;

    /**
     * The merged copy built by merge, never the caller's map, so later changes to the caller's map
     * are not seen.
     */
    private final Map<String, Object> context;

    /**
     * Filled by queryOpsHandle on every parseColumns call and read by both getExample and
     * getPredicates; it maps a field name to the operator applied to it.
     */
    private final Map<String, /** 操作 */QueryOps> columnQueryOps;

    /**
     * Default collaborators, replaceable through the overloaded constructors or the setters; all
     * three must be set before a query is built.
     */
    private QueryOpsHandle queryOpsHandle = new QueryOpsHandleImpl();

    private ConvertValue convertValue = new ConvertValueImpl();

    private ExampleBuilder<T> exampleBuilder = new SimpleExampleBuilder<>();

    private SortHelper sortHelper = new SortHelper();

    /**
     * 构造器，参数一：实体对象（方式一，Example过滤对象）
     *
     * @param entity
     * @param context
     */
    public QueryBuilder(T entity, Map<String, Object> context) {
        Assert.notNull(entity, "实体实例不能为空");
        Assert.notNull(context, "查询参数列表不能为空");
        this.entity = entity;
        this.entityClass = entity.getClass();
        // forceMerge is true here, so non-empty values on the example entity override same-named
        // request parameters.
        this.context = merge(entity, context, true);
        this.columnQueryOps = Maps.newHashMap();
    }

    /**
     * Each overload runs the two-argument constructor first, so merging is finished before the
     * chosen collaborators replace the defaults.
     */
    public QueryBuilder(T entity, Map<String, Object> context, QueryOpsHandle queryOpsHandle) {
        this(entity, context);
        this.queryOpsHandle = queryOpsHandle;
    }

    public QueryBuilder(T entity, Map<String, Object> context, ConvertValue convertValue) {
        this(entity, context);
        this.convertValue = convertValue;
    }

    public QueryBuilder(T entity, Map<String, Object> context, ExampleBuilder<T> exampleBuilder) {
        this(entity, context);
        this.exampleBuilder = exampleBuilder;
    }

    public QueryBuilder(T entity, Map<String, Object> context, QueryOpsHandle queryOpsHandle, ConvertValue convertValue) {
        this(entity, context);
        this.queryOpsHandle = queryOpsHandle;
        this.convertValue = convertValue;
    }

    public QueryBuilder(T entity, Map<String, Object> context, QueryOpsHandle queryOpsHandle, ExampleBuilder<T> exampleBuilder) {
        this(entity, context);
        this.queryOpsHandle = queryOpsHandle;
        this.exampleBuilder = exampleBuilder;
    }

    public QueryBuilder(T entity, Map<String, Object> context, ConvertValue convertValue, ExampleBuilder<T> exampleBuilder) {
        this(entity, context);
        this.convertValue = convertValue;
        this.exampleBuilder = exampleBuilder;
    }

    public QueryBuilder(T entity, Map<String, Object> context, QueryOpsHandle queryOpsHandle, ConvertValue convertValue, ExampleBuilder<T> exampleBuilder) {
        this(entity, context);
        this.queryOpsHandle = queryOpsHandle;
        this.convertValue = convertValue;
        this.exampleBuilder = exampleBuilder;
    }

    /**
     * 构造器，参数一：实体类（方式二，Specification 过滤对象）
     *
     * @param entityClass
     * @param context
     */
    public QueryBuilder(Class<? extends T> entityClass, Map<String, Object> context) {
        Assert.notNull(entityClass, "实体类型不能为空");
        Assert.notNull(context, "查询参数列表不能为空");
        this.entityClass = entityClass;
        try {
            // Needs an accessible no-argument constructor; any failure is rethrown carrying only
            // the original message.
            this.entity = entityClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
        // forceMerge is false because the fresh instance has no meaningful values to overlay.
        this.context = merge(entity, context, false);
        this.columnQueryOps = Maps.newHashMap();
    }

    public QueryBuilder(Class<? extends T> entityClass, Map<String, Object> context, QueryOpsHandle queryOpsHandle) {
        this(entityClass, context);
        this.queryOpsHandle = queryOpsHandle;
    }

    public QueryBuilder(Class<? extends T> entityClass, Map<String, Object> context, ConvertValue convertValue) {
        this(entityClass, context);
        this.convertValue = convertValue;
    }

    public QueryBuilder(Class<? extends T> entityClass, Map<String, Object> context, ExampleBuilder<T> exampleBuilder) {
        this(entityClass, context);
        this.exampleBuilder = exampleBuilder;
    }

    public QueryBuilder(Class<? extends T> entityClass, Map<String, Object> context, QueryOpsHandle queryOpsHandle, ConvertValue convertValue) {
        this(entityClass, context);
        this.queryOpsHandle = queryOpsHandle;
        this.convertValue = convertValue;
    }

    public QueryBuilder(Class<? extends T> entityClass, Map<String, Object> context, QueryOpsHandle queryOpsHandle, ExampleBuilder<T> exampleBuilder) {
        this(entityClass, context);
        this.queryOpsHandle = queryOpsHandle;
        this.exampleBuilder = exampleBuilder;
    }

    public QueryBuilder(Class<? extends T> entityClass, Map<String, Object> context, ConvertValue convertValue, ExampleBuilder<T> exampleBuilder) {
        this(entityClass, context);
        this.convertValue = convertValue;
        this.exampleBuilder = exampleBuilder;
    }

    public QueryBuilder(Class<? extends T> entityClass, Map<String, Object> context, QueryOpsHandle queryOpsHandle, ConvertValue convertValue, ExampleBuilder<T> exampleBuilder) {
        this(entityClass, context);
        this.queryOpsHandle = queryOpsHandle;
        this.convertValue = convertValue;
        this.exampleBuilder = exampleBuilder;
    }

    /**
     * 解析查询过滤列和对应的 ColumnQueryOps
     */
    private void parseColumns() {
        this.queryOpsHandle.parseColumns(this.context, this.columnQueryOps);
    }

    /**
     * 获取当前选择查询字段的字段集
     *
     * @return
     */
    public String[] getQueryColumns() {
        // Returns null when the key is missing or its value is null. Because merge unwraps
        // one-element arrays, a single value such as ["a,b"] arrives as "a,b" and is split on
        // QUERY_COLUMN_SPLIT (a regular expression, since String.split is used).
        String[] queryColumnNames = null;
        if (context.containsKey(QueryOps.Parameter.QUERY_COLUMNS)) {
            Object queryColumns = context.get(QueryOps.Parameter.QUERY_COLUMNS);
            if (queryColumns != null) {
                if (queryColumns instanceof String[]) {
                    queryColumnNames = (String[]) queryColumns;
                } else {
                    queryColumnNames = queryColumns.toString().split(QueryOps.Parameter.QUERY_COLUMN_SPLIT);
                }
            }
        }
        return queryColumnNames;
    }

    /**
     * A non-empty array comes back as a fixed-size view backed by that array, while null or empty
     * yields a modifiable empty list, so callers should not add to the result.
     */
    public List<String> getColumns(String[] columns) {
        List<String> list = Lists.newArrayList();
        if (ArrayUtil.isNotEmpty(columns)) {
            list = Arrays.asList(columns);
        }
        return list;
    }

    /**
     * 参数预处理
     *
     * @param entity
     * @param context
     * @param forceMerge 是否使用 entity 实体强制与 context 查询参数进行合并（实体中的非空值覆盖 context 中的同名参数）
     */
    public Map<String, Object> merge(T entity, Map<String, Object> context, boolean forceMerge) {
        Map<String, Object> merge = Maps.newHashMap();
        //转换为单值
        context.entrySet().forEach(m -> {
            String key = m.getKey();
            Object val = m.getValue();
            if (val instanceof String[]) {
                String[] strValues = (String[]) val;
                if (strValues.length == 1) {
                    merge.put(key, strValues[0]);
                } else {
                    merge.put(key, val);
                }
            } else {
                merge.put(key, val);
            }
        });
        if (forceMerge) { //预处理实体对象中的查询参数
            // The entity's properties are read into a map; a null, empty string or empty
            // collection is skipped by isNotEmpty, so it never erases a request parameter.
            Map<String, Object> entityMap = Convert.toMap(String.class, Object.class, entity);
            if (CollectionUtil.isNotEmpty(entityMap)) {
                entityMap.entrySet().forEach(m -> {
                    String key = m.getKey();
                    Object val = m.getValue();
                    if (ObjectUtil.isNotEmpty(val)) {
                        merge.put(key, val);
                    }
                });
            }
        }
        return merge;
    }

    public Pageable getPageable() {
        int page = 0, size = QueryOps.Parameter.DEFAULT_PAGE_SIZE;
        try {
            // Both keys must be present, otherwise defaults apply. The request page is 1-based:
            // page 3 with size 20 becomes PageRequest.of(2, 20). Parse errors fall back to page 0
            // and the default size, but a current page below 1 gives a negative index that
            // PageRequest.of rejects outside this try.
            if (context.containsKey(QueryOps.Parameter.PAGE_CURRENT) && context.containsKey(QueryOps.Parameter.PAGE_SIZE)) {
                page = Integer.valueOf(context.get(QueryOps.Parameter.PAGE_CURRENT).toString()) - 1;
                size = Integer.valueOf(context.get(QueryOps.Parameter.PAGE_SIZE).toString());
            }
        } catch (Exception e) {
            log.error(StrUtil.format("获取分页查询参数出错, 使用默认参数[{}, {}], 错误信息：{}",
                    QueryOps.Parameter.DEFAULT_PAGE_CURRENT,
                    QueryOps.Parameter.DEFAULT_PAGE_SIZE,
                    e.getMessage()));
            page = 0;
            size = QueryOps.Parameter.DEFAULT_PAGE_SIZE;
        }
        Sort sort = getSort();
        // isNotEmpty treats a null Sort and an unsorted Sort (an empty Iterable) alike, so either
        // produces an unsorted page request.
        if (ObjectUtil.isNotEmpty(sort)) {
            return PageRequest.of(page, size, sort);
        }
        return PageRequest.of(page, size);
    }

    /**
     * 构造 Sort 排序
     *
     * @return Sort 排序
     */
    public Sort getSort() {
        return sortHelper.buildSort(this.context);
    }

    /**
     * 获取查询示例
     *
     * @param <S>
     * @return
     */
    public <S extends T> Example<S> getExample() {
        // parseColumns must run first so the example builder receives the operators for this
        // context.
        parseColumns();
        return this.exampleBuilder.build(entity, context, this.columnQueryOps);
    }

    /**
     * 获取查询条件
     *
     * @return
     */
    public Specification<T> getSpecification() {
        // The intersection cast makes the lambda Serializable. Predicates are rebuilt each time
        // Spring calls toPredicate, and an empty list gives cb.and() with no arguments, a
        // conjunction that matches every row.
        return (Specification<T> & Serializable) (root, query, cb) -> {
            List<Predicate> list = getPredicates(cb, root);
            Predicate[] predicates = new Predicate[list.size()];
            return cb.and(list.toArray(predicates));
        };
    }

    /**
     * 获取 Predicate 数组
     *
     * @param cb
     * @param root
     * @return
     */
    private List<Predicate> getPredicates(CriteriaBuilder cb, Root<T> root) {
        List<Predicate> list = Lists.newArrayList();
        parseColumns();
        // An exception for one column is logged and that column is left out, so a bad parameter
        // widens the result instead of failing the whole query.
        columnQueryOps.forEach((k, v) -> {
            try {
                Predicate predicate = getPredicate(k, v, cb, root);
                list.add(predicate);
            } catch (Exception e) {
                log.warn("未能获取到查询条件, 相关参数信息：[colName = {}, QueryOps = {}]", k, v);
            }
        });
        return list;
    }

    /**
     * 根据字段名称获取对应的 查询条件
     *
     * @param fieldName
     * @param ops
     * @param cb
     * @param root
     * @return
     */
    private Predicate getPredicate(String fieldName, QueryOps ops, CriteriaBuilder cb, Root<T> root) {
        // The value is converted before the operator is examined, so a conversion failure drops
        // the column even for NULL and NOT_NULL, which never use the value.
        Object objectValue = context.get(fieldName);
        ColumnType queryColumnType = ColumnType.findQueryColumnType(entityClass, fieldName);
        Path path = root.get(fieldName);
        PredicateValue value = this.convertValue.getValue(objectValue, queryColumnType, ops);
        Comparable[] values = value.getValues();
        switch (ops) {
            case EQ:
                return cb.equal(path, value.getValue());
            case NE:
                return cb.notEqual(path, value.getValue());
            case GT:
                return cb.greaterThan(path, value.getValue());
            case GE:
                return cb.greaterThanOrEqualTo(path, value.getValue());
            case LT:
                return cb.lessThan(path, value.getValue());
            case LE:
                return cb.lessThanOrEqualTo(path, value.getValue());
            case BETWEEN:
                return cb.between(path, value.getStartValue(), value.getEndValue());
            // Excludes the closed range [start, end]: a row qualifies when it is below start or
            // above end, so the endpoints themselves are not matched.
            case NOT_BETWEEN://直接使用 or 连接及可[?,?]区域
                Predicate lt = cb.lessThan(path, value.getStartValue());
                Predicate gt = cb.greaterThan(path, value.getEndValue());
                return cb.or(lt, gt);
            case LIKE:
                // The value is wrapped as a substring pattern, "ab" becoming "%ab%"; LIKE_LEFT
                // yields "ab%" (prefix match) and LIKE_RIGHT yields "%ab" (suffix match).
                return cb.like(path, StrUtil.format("{}{}{}", "%", value.getValue(), "%"));
            case NOT_LIKE:
                return cb.notLike(path, StrUtil.format("{}{}{}", "%", value.getValue(), "%"));
            case LIKE_LEFT:
                return cb.like(path, StrUtil.format("{}{}", value.getValue(), "%"));
            case LIKE_RIGHT:
                return cb.like(path, StrUtil.format("{}{}", "%", value.getValue()));
            case NULL:
                return cb.isNull(path);
            case NOT_NULL:
                return cb.isNotNull(path);

            case IN:
                // From 1000 values upward the IN list is replaced by OR-ed equalities; for example
                // 1500 values give 1500 equal predicates joined by one or.
                if (values != null && values.length >= 1000) { //达到1000个查询参数时使用 or 代替
                    Predicate[] predicates = new Predicate[values.length];
                    for (int i = 0; i < values.length; i++) {
                        predicates[i] = cb.equal(path, values[i]);
                    }
                    return cb.or(predicates);
                }
                // Below the threshold the values go into a single IN; a null or empty array leaves
                // the IN with no values.
                CriteriaBuilder.In in = cb.in(path);
                if (ArrayUtil.isNotEmpty(values)) {
                    for (Comparable v : values) {
                        in.value(v);
                    }
                }
                return in;

            case NOT_IN:
                CriteriaBuilder.In notIn = cb.in(path);
                if (ArrayUtil.isNotEmpty(values)) {
                    for (Comparable v : values) {
                        notIn.value(v);
                    }
                }
                return cb.not(notIn);

            default:
                log.warn("参数类型错误：暂不支持的 {} 类型", ops);
                // The exception is caught in getPredicates, so an unsupported operator only
                // removes that column's condition.
                throw new RuntimeException(StrUtil.format("没有找到合适的查询操作符"));
        }
    }

    /**
     * These setters exist for QueryBuilderFactory and replace a collaborator after construction;
     * they affect only queries built after the call.
     */
    public void setQueryOpsHandle(QueryOpsHandle queryOpsHandle) {
        this.queryOpsHandle = queryOpsHandle;
    }

    public void setConvertValue(ConvertValue convertValue) {
        this.convertValue = convertValue;
    }

    public void setExampleBuilder(ExampleBuilder<T> exampleBuilder) {
        this.exampleBuilder = exampleBuilder;
    }
}
