/*
 * Marks a Spring Data JPA repository base type, excluded from bean creation, that combines CRUD
 * and paging methods with Specification queries for IEntity types.
 */
package com.gitee.prirolix.framework.repository;

import com.gitee.prirolix.framework.entity.IEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface IRepository<T extends IEntity, Id extends Object>  extends JpaRepository<T, Id>, JpaSpecificationExecutor<T> {

}
