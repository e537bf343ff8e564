/*
 * Hibernate identifier generator that assigns long Snowflake ids to entities. For each entity,
 * generate first asks the Identifier interface's getIdentifierGeneratorPkValue for a key already
 * present and keeps it; otherwise it draws a new id from the held IdWorker. configure ignores its
 * parameters, so the worker and data-center ids come only from the IdWorker passed in or the
 * default one. version prints a banner naming the class and returns a fixed string.
 */
package com.gitee.prirolix.framework.strategy.pk.snowflake;

import cn.hutool.core.util.StrUtil;

import com.gitee.prirolix.framework.strategy.pk.Identifier;

import java.io.Serializable;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.Configurable;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.type.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 雪花算法Hibernate实现
 */
public class SnowflakeIdentifierGenerator implements IdentifierGenerator, Configurable, Identifier {

    private final static Logger log = LoggerFactory.getLogger(SnowflakeIdentifierGenerator.class);

    /**
     * 策略
     */
    public final static String STRATEGY = "com.gitee.prirolix.framework.strategy.pk.snowflake.SnowflakeIdentifierGenerator";

    /**
     * 策略名称
     */
    public final static String NAME = "snowflakeIdentifierGenerator";

    private IdWorker idWorker;

    /**
     * The no-argument form builds an IdWorker with worker 1 and data center 1.
     */
    public SnowflakeIdentifierGenerator() {
        this.idWorker = new IdWorker();
    }

    public SnowflakeIdentifierGenerator(IdWorker idWorker) {
        this.idWorker = idWorker;
    }

    @Override
    public Serializable generate(SharedSessionContractImplementor session, Object object) throws HibernateException {
        // A key already set on the entity is returned unchanged rather than replaced, and in that
        // case the lookup runs twice.
        return getIdentifierGeneratorPkValue(object) == null ? idWorker.nextId() : getIdentifierGeneratorPkValue(object);
    }

    @Override
    public void configure(Type type, Properties params, ServiceRegistry serviceRegistry) throws MappingException {
    }

    @Override
    public String version() {
        // Prints to standard output on every call, not through the log field.
        System.out.println(StrUtil.format("\n" +
                "   ____                _____     __      \n" +
                "  / __/__  ___ _    __/ _/ /__ _/ /_____ \n" +
                " _\\ \\/ _ \\/ _ \\ |/|/ / _/ / _ `/  '_/ -_)\n" +
                "/___/_//_/\\___/__,__/_//_/\\_,_/_/\\_\\\\__/ \n" +
                "                                         \n" +
                "                                                 ID「{}」USE\n", this.getClass().getName()));

        return "v1.0.0";
    }

}
