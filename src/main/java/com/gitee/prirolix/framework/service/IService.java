package com.gitee.prirolix.framework.service;

import cn.hutool.core.collection.CollectionUtil;

import com.gitee.prirolix.framework.entity.IEntity;
import com.gitee.prirolix.framework.repository.support.DynamicQueryType;
import com.gitee.prirolix.framework.repository.support.QueryBuilder;

import java.util.Arrays;
import java.util.List;

import org.springframework.data.domain.Example;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.lang.Nullable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Id is compared through Comparable, with no type argument given.
 */
public interface IService<T extends IEntity,Id extends Comparable> {


    /**
     * 保存实体
     *
     * @param s
     * @return 保存后的实体
     */
    <S extends T> S save(S s);

    /**
     * 保存实体
     *
     * @param s
     * @param autoFlush 是否自动FLUSH
     * @return 保存后的实体
     */
    <S extends T> S save(S s, boolean autoFlush);

    /**
     * 保存多个实体
     *
     * @param iterable
     * @return 保存后的实体
     */
    <S extends T> List<S> saveAll(Iterable<S> iterable);

    /**
     * 保存多个实体
     *
     * @param s
     * @return 保存后的实体
     */
    @Transactional(rollbackFor = Exception.class)
    default <S extends T> List<S> saveAll(S... s) {
        // The varargs array goes in as a fixed-size list view; a null array throws here.
        return saveAll(Arrays.asList(s));
    }

    /**
     * 根据ID删除
     *
     * @param id
     */
    void deleteById(Id id);

    /**
     * 根据ID批量删除
     * <p>
     * 删除不存在的ID，则会被忽略
     *
     * @param iterable
     * @return 成功删除的项
     */
    List<T> deleteByIds(Iterable<Id> iterable);

    /**
     * 根据ID批量删除
     * <p>
     * 删除不存在的ID，则会被忽略
     *
     * @param id
     * @return 成功删除的项
     */
    @Transactional(rollbackFor = Exception.class)
    default List<T> deleteByIds(Id... id) {
        // Ids that don't exist are left out of the returned list, per the contract above.
        return deleteByIds(Arrays.asList(id));
    }

    /**
     * 删除一个实体
     *
     * @param t
     */
    void delete(T t);

    /**
     * 根据实体批量删除
     *
     * @param iterable
     */
    void deleteInBatch(Iterable<T> iterable);

    /**
     * 根据实体批量删除
     *
     * @param entities
     */
    @Transactional(rollbackFor = Exception.class)
    default void deleteInBatch(T... entities) {
        deleteInBatch(Arrays.asList(entities));
    }

    /**
     * 根据spec查询并删除
     *
     * @param specification
     * @return 成功删除的实体
     */
    @Transactional(rollbackFor = Exception.class)
    default List<T> deleteBySpec(Specification<T> specification) {
        // Matching rows are loaded first so the deleted entities can be returned; an empty result
        // sends an empty list to deleteInBatch.
        List<T> list = findAll(specification);
        deleteInBatch(list);
        return list;
    }

    /**
     * 根据example查询并删除
     *
     * @param example
     * @return 成功删除的实体
     */
    @Transactional(rollbackFor = Exception.class)
    default List<T> deleteByExample(Example<T> example) {
        // Same load-then-delete order as deleteBySpec, driven by the Example instead.
        List<T> list = findAll(example);
        deleteInBatch(list);
        return list;
    }

    /**
     * 查询所有实体
     *
     * @return
     */
    List<T> findAll();

    /**
     * 使用Specification查询所有
     *
     * @param specification
     * @return
     */
    List<T> findAll(Specification<T> specification);

    /**
     * 使用Specification查询所有
     *
     * @param specification
     * @param sort
     * @return
     */
    List<T> findAll(Specification<T> specification, Sort sort);

    /**
     * 分页查询获取Page对象
     *
     * @param specification
     * @param pageable
     * @return
     */
    Page<T> findAll(Specification<T> specification, Pageable pageable);

    /**
     * 根据条件 排序查询所有数据
     *
     * @param sort 排序方式
     * @return List<T>
     */
    List<T> findAll(Sort sort);

    /**
     * 根据条件 排序查询所有数据
     *
     * @param example 待查询变量
     * @return List<T>
     */
    <S extends T> List<S> findAll(Example<S> example);

    /**
     * 根据条件 排序查询所有数据
     *
     * @param example 待查询变量
     * @param sort    排序
     * @return List<S>
     */
    <S extends T> List<S> findAll(Example<S> example, Sort sort);

    /**
     * 查询所有 用于分页查询
     *
     * @param pageable
     *            分页参数，包括每页数量，当前页，排序字段，排序方式 可参考JpaDslRepository说明创建
     * @return 实体集合
     */
    Page<T> findAll(Pageable pageable);

    /**
     * example 分页查询
     *
     * @param example  待查询变量
     * @param pageable 分页参数，包括每页数量，当前页，排序字段，排序方式 可参考Specification说明创建
     * @param <S>      类型
     * @return 分页实体集合
     */
    <S extends T> Page<S> findAll(Example<S> example, Pageable pageable);

    /**
     * 使用api方式的查询方法，可以实现字段的动态映射，返回指定字段。 配置别名方式 ：new
     * ConstructorQueryTypeBuilder<DTO>().includeName(fieldName,
     * alias).complete()
     *
     * @param queryBuilder
     * @return
     */
    List<T> findAll(QueryBuilder<T> queryBuilder);

    /**
     * 使用api方式的查询方法，可以实现字段的动态映射，返回指定字段。 配置别名方式 ：new
     * ConstructorQueryTypeBuilder<DTO>().includeName(fieldName,
     * alias).complete()
     *
     * @param queryBuilder
     * @param dynamicQueryType
     * @return 泛型实体
     */
    default List<T> findAll(QueryBuilder<T> queryBuilder, DynamicQueryType dynamicQueryType) {
        // Only EXAMPLE reads the Example and Sort from the builder; any other type hands the whole
        // builder to findAll(QueryBuilder).
        if (dynamicQueryType == DynamicQueryType.EXAMPLE) {
            final Sort sort = queryBuilder.getSort();
            final Example example = queryBuilder.getExample();
            // A null Sort uses the unsorted overload rather than passing null.
            if (sort == null) {
                return findAll(example);
            }
            return findAll(example, sort);
        }
        return findAll(queryBuilder);
    }

    /**
     * 使用api方式的查询方法
     *
     * @param queryBuilder
     * @param additional
     * @return
     */
    Page<T> findAll(QueryBuilder<T> queryBuilder, Object additional);

    /**
     * 使用api方式的查询方法
     *
     * @param queryBuilder
     * @param dynamicQueryType
     * @param additional
     * @return 分页实体集合
     */
    default <S extends T> Page<T> findAll(QueryBuilder<T> queryBuilder, DynamicQueryType dynamicQueryType, Object additional) {
        // For EXAMPLE only the builder's Example and Pageable are used, and additional is ignored.
        if (dynamicQueryType == DynamicQueryType.EXAMPLE) {
            final Pageable pageable = queryBuilder.getPageable();
            final Example example = queryBuilder.getExample();
            return findAll(example, pageable);
        }
        // Non-Example queries keep additional and go through the builder overload.
        return findAll(queryBuilder, additional);
    }

    /**
     * 根据ID查询
     *
     * @param id
     * @return
     */
    T findById(Id id);

    /**
     * 根据Specification查询单个结果
     *
     * @param spec
     * @return
     */
    default T find(@Nullable Specification<T> spec) {
        // Loads every match and keeps the first, so with several rows the result depends on the
        // order findAll returns.
        final List<T> entities = this.findAll(spec);
        // An empty or null list gives null rather than throwing.
        return CollectionUtil.isNotEmpty(entities) ? entities.stream().findFirst().get() : null;
    }

}
