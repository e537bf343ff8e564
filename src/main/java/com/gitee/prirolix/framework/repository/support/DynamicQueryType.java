package com.gitee.prirolix.framework.repository.support;

/**
 * 动态查询方式
 */
public enum DynamicQueryType {

	/**
	 * 方式一，Example过滤对象
	 */
	EXAMPLE,

	/**
	 * 方式二，Specification 过滤对象
	 */
	SPECIFICATION
}
