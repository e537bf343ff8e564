package com.gitee.prirolix.framework.repository.support;

import java.util.Map;

/**
 * Turns operator-prefixed request keys into column values and per-column operators.
 */
public interface QueryOpsHandle {
	
	/**
	 * 解析查询字段的请求参数
	 * 
	 * @param queryParameters 查询请求参数
	 * @param columnQueryOps 字段过滤信息
	 */
	void parseColumns(Map<String, Object> queryParameters, Map<String, QueryOps> columnQueryOps);
}
