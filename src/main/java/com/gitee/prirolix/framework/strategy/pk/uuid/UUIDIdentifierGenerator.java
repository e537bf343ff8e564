/*
 * Hibernate identifier generator that assigns string UUID keys. For each entity, generate keeps
 * any key already reported by the Identifier interface's getIdentifierGeneratorPkValue; otherwise
 * it takes a hyphen-free UUID from the shared uuid IdWorker singleton. configure does nothing, so
 * no mapping parameters affect the result. version prints a banner naming the class and returns a
 * fixed string.
 */
package com.gitee.prirolix.framework.strategy.pk.uuid;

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
 * UUID算法Hibernate实现
 */
public class UUIDIdentifierGenerator implements IdentifierGenerator, Configurable, Identifier {

    private final static Logger log = LoggerFactory.getLogger(UUIDIdentifierGenerator.class);

    /**
     * 策略
     */
    public final static String STRATEGY = "com.gitee.prirolix.framework.strategy.pk.uuid.UUIDIdentifierGenerator";

    /**
     * 策略名称
     */
    public final static String NAME = "uuidIdentifierGenerator";

    public UUIDIdentifierGenerator() {
    }

    @Override
    public void configure(Type type, Properties params, ServiceRegistry serviceRegistry) throws MappingException {
    }

    @Override
    public Serializable generate(SharedSessionContractImplementor session, Object object) throws HibernateException {
        // Unlike the Snowflake generator, a new value here is a 32-character String, not a long. A
        // preset key is returned as it is.
        return getIdentifierGeneratorPkValue(object) == null ? IdWorker.getInstance().nextId() : getIdentifierGeneratorPkValue(object);
    }

    @Override
    public String version() {
        System.out.println(StrUtil.format("\n" +
                "  __  __  __  __  ____  ___ \n" +
                " / / / / / / / / /  _/ / _ \\\n" +
                "/ /_/ / / /_/ / _/ /  / // /\n" +
                "\\____/  \\____/ /___/ /____/ \n" +
                "                                 ID「{}」USE\n", this.getClass().getName()));

        return "v1.0.0";
    }

}
