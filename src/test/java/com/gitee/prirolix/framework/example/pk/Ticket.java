/*
 * JPA entity whose only column is a String id. The UUID generator fills the id on save when it is
 * null, and the all-args constructor lets tests preset it.
 */
package com.gitee.prirolix.framework.example.pk;

import com.gitee.prirolix.framework.entity.IEntity;
import com.gitee.prirolix.framework.strategy.pk.uuid.UUIDIdentifierGenerator;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.hibernate.annotations.GenericGenerator;

/**
 * 测试实体：主键使用 UUID 策略
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Entity
public class Ticket implements IEntity {

    @Id
    @GeneratedValue(generator = UUIDIdentifierGenerator.NAME)
    @GenericGenerator(name = UUIDIdentifierGenerator.NAME, strategy = UUIDIdentifierGenerator.STRATEGY)
    private String id;
}
