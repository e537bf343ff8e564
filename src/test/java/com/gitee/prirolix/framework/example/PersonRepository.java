/*
 * Repository for Person with Long ids, injected into PersonService.
 */
package com.gitee.prirolix.framework.example;

import com.gitee.prirolix.framework.repository.IRepository;

public interface PersonRepository extends IRepository<Person, Long> {

}
