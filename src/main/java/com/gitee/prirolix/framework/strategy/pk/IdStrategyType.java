/*
 * Lists the primary-key strategies, each pairing a display name with an optional Identifier
 * implementation class, and finds a strategy either by its name or by its generator class. Both
 * lookups scan values() in declaration order and throw a RuntimeException that lists every name
 * when nothing matches.
 */
package com.gitee.prirolix.framework.strategy.pk;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.StrUtil;

import com.gitee.prirolix.framework.strategy.pk.snowflake.SnowflakeIdentifierGenerator;
import com.gitee.prirolix.framework.strategy.pk.uuid.UUIDIdentifierGenerator;

import java.util.stream.Collectors;

/**
 * id策略枚举类型
 */
public enum IdStrategyType {

	/**
	 * ID has no generator class, so it can be found by name but never by class.
	 */
	ID("Id", null),
	SNOWFLAKE("Snowflake", SnowflakeIdentifierGenerator.class),
	UUID("UUID", UUIDIdentifierGenerator.class);

	private String name;
	private Class<? extends Identifier> idClass;

	IdStrategyType(String name, Class<? extends Identifier> idClass) {
		this.name = name;
		this.idClass = idClass;
	}

	public static IdStrategyType findIdStrategyTypeByName(String name) {
		IdStrategyType[] values = IdStrategyType.values();
		for (IdStrategyType idStrategyType : values) {
			// Matching ignores case, so "snowflake" resolves to SNOWFLAKE; a null name matches
			// nothing and ends in the exception.
			if (idStrategyType.getName().equalsIgnoreCase(name)){
				return idStrategyType;
			}
		}
		throw new RuntimeException(StrUtil.format("暂不支持的名称：{}, 当前支持的类型：{}",name, Convert.toList(IdStrategyType.class, values).stream().map(item -> item.getName()).collect(Collectors.joining(","))));
	}

	public static IdStrategyType findIdStrategyTypeByIdClass(Class<? extends Identifier> idClass) {
		IdStrategyType[] values = IdStrategyType.values();
		for (IdStrategyType idStrategyType : values) {
			// ID has no generator class
			if (idStrategyType.getIdClass() != null && idStrategyType.getIdClass().getName().equals(idClass.getName())) {
				return idStrategyType;
			}
		}
		throw new RuntimeException(StrUtil.format("暂不支持的类型：{}, 当前支持的类型：{}",idClass.getName(),  Convert.toList(IdStrategyType.class, values).stream().map(item -> item.getName()).collect(Collectors.joining(","))));
	}

	public String getName() {
		return name;
	}

	public Class<? extends Identifier> getIdClass() {
		return idClass;
	}
}
