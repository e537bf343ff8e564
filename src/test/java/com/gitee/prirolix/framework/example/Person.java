/*
 * JPA entity used by the demo and the tests. Its id stays null on construction and the snowflake
 * generator fills it on save, unless it was set beforehand.
 */
package com.gitee.prirolix.framework.example;

import com.gitee.prirolix.framework.entity.IEntity;
import com.gitee.prirolix.framework.strategy.pk.snowflake.SnowflakeIdentifierGenerator;

import java.time.LocalDate;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.Data;
import lombok.NoArgsConstructor;
import org.hibernate.annotations.GenericGenerator;

/**
 * 示例实体：人员，主键使用雪花算法
 */
@Data
@NoArgsConstructor
@Entity
public class Person implements IEntity {

    @Id
    @GeneratedValue(generator = SnowflakeIdentifierGenerator.NAME)
    @GenericGenerator(name = SnowflakeIdentifierGenerator.NAME, strategy = SnowflakeIdentifierGenerator.STRATEGY)
    private Long id;

    private String name;

    private Integer age;

    private LocalDate birthday;

    public Person(String name, Integer age, LocalDate birthday) {
        this.name = name;
        this.age = age;
        this.birthday = birthday;
    }
}
