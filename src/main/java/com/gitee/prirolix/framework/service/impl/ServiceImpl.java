/*
 * Base class for entity services: each method passes its call to the injected repository R, and
 * the writing methods add a transaction that rolls back on any Exception. Reads have no
 * transaction of their own. Subclasses only fix the type parameters, as PersonService does, and
 * Spring injects the repository bean matching R. The QueryBuilder overloads read the builder's
 * Specification, Sort or Pageable and reuse this class's own findAll overloads.
 */
package com.gitee.prirolix.framework.service.impl;

import com.gitee.prirolix.framework.entity.IEntity;
import com.gitee.prirolix.framework.repository.IRepository;
import com.gitee.prirolix.framework.repository.support.QueryBuilder;
import com.gitee.prirolix.framework.service.IService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.transaction.annotation.Transactional;

/**
 * 通用服务实现，委托给实体对应的 IRepository
 *
 * @param <T>  实体类型
 * @param <Id> 主键类型
 * @param <R>  实体仓库
 */
public abstract class ServiceImpl<T extends IEntity, Id extends Comparable, R extends IRepository<T, Id>> implements IService<T, Id> {

    /**
     * Injected by the type bound to R, so each concrete subclass needs a repository bean of that
     * type in the context.
     */
    @Autowired
    protected R repository;

    /**
     * rollbackFor = Exception also rolls back on checked exceptions, which Spring would otherwise
     * let commit.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public <S extends T> S save(S s) {
        return repository.save(s);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public <S extends T> S save(S s, boolean autoFlush) {
        // With autoFlush the pending SQL is sent at once, so database errors show up here rather
        // than at commit.
        return autoFlush ? repository.saveAndFlush(s) : repository.save(s);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public <S extends T> List<S> saveAll(Iterable<S> iterable) {
        return repository.saveAll(iterable);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteById(Id id) {
        repository.deleteById(id);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<T> deleteByIds(Iterable<Id> iterable) {
        // Only the ids found are loaded, so missing ids are ignored.
        List<T> list = repository.findAllById(iterable);
        // This self-call bypasses the Spring proxy, so it runs inside deleteByIds's own
        // transaction. In PersonServiceTest, ids alice and -1 load only alice, so only alice is
        // deleted and returned.
        deleteInBatch(list);
        return list;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void delete(T t) {
        repository.delete(t);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteInBatch(Iterable<T> iterable) {
        // Passes the whole collection to deleteAllInBatch in one call, unlike delete, which
        // removes a single entity.
        repository.deleteAllInBatch(iterable);
    }

    @Override
    public List<T> findAll() {
        return repository.findAll();
    }

    @Override
    public List<T> findAll(Specification<T> specification) {
        return repository.findAll(specification);
    }

    @Override
    public List<T> findAll(Specification<T> specification, Sort sort) {
        return repository.findAll(specification, sort);
    }

    @Override
    public Page<T> findAll(Specification<T> specification, Pageable pageable) {
        return repository.findAll(specification, pageable);
    }

    @Override
    public List<T> findAll(Sort sort) {
        return repository.findAll(sort);
    }

    @Override
    public <S extends T> List<S> findAll(Example<S> example) {
        return repository.findAll(example);
    }

    @Override
    public <S extends T> List<S> findAll(Example<S> example, Sort sort) {
        return repository.findAll(example, sort);
    }

    @Override
    public Page<T> findAll(Pageable pageable) {
        return repository.findAll(pageable);
    }

    @Override
    public <S extends T> Page<S> findAll(Example<S> example, Pageable pageable) {
        return repository.findAll(example, pageable);
    }

    @Override
    public List<T> findAll(QueryBuilder<T> queryBuilder) {
        // A null Sort uses the unsorted overload, as the EXAMPLE branch of IService does.
        final Sort sort = queryBuilder.getSort();
        if (sort == null) {
            // These calls resolve to this class's own findAll overloads, so a subclass that
            // overrides them changes this path too.
            return findAll(queryBuilder.getSpecification());
        }
        return findAll(queryBuilder.getSpecification(), sort);
    }

    @Override
    public Page<T> findAll(QueryBuilder<T> queryBuilder, Object additional) {
        // Both paging and sorting come from the builder's Pageable; no separate Sort is passed.
        return findAll(queryBuilder.getSpecification(), queryBuilder.getPageable());
    }

    @Override
    public T findById(Id id) {
        // Returns null instead of an Optional when no row has this id.
        return repository.findById(id).orElse(null);
    }
}
