package com.gitee.prirolix.framework.core.dict;

/**
 * 字典枚举接口：标签与值
 */
public interface EnumEntry<T> {

	/**
	 * 标签
	 */
	String getLabel();

	/**
	 * 值
	 */
	T getValue();
}
