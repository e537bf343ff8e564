/*
 * Concrete Person service; all its behaviour comes from ServiceImpl with PersonRepository
 * injected.
 */
package com.gitee.prirolix.framework.example;

import com.gitee.prirolix.framework.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

@Service
public class PersonService extends ServiceImpl<Person, Long, PersonRepository> {

}
