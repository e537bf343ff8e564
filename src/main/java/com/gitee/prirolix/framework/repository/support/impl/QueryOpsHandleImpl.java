/*
 * Reads request keys of the form operator.column, such as "ge.age", and records each column's
 * value and operator. The value is copied into queryParameters under the bare column name, and the
 * operator found by findQueryOps goes into columnQueryOps, so both maps must be mutable.
 */
package com.gitee.prirolix.framework.repository.support.impl;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.gitee.prirolix.framework.repository.support.QueryOps;
import com.gitee.prirolix.framework.repository.support.QueryOpsHandle;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryOpsHandleImpl implements QueryOpsHandle {
	
	private static final Logger log = LoggerFactory.getLogger(QueryOpsHandleImpl.class);
	
	@Override
	public void parseColumns(Map<String, Object> queryParameters, Map<String, QueryOps> columnQueryOps) {
		// Iterating the clone lets the loop add entries to queryParameters without a
		// ConcurrentModificationException.
		Map<String, Object> cloneQueryParameters = ObjectUtil.clone(queryParameters);

		Set<String> keys = cloneQueryParameters.keySet();
		keys.forEach(key -> {
			// The substring is the last character of the dot regex, a plain ".", so the key is
			// tested for a literal dot before splitting.
			if (StrUtil.isNotEmpty(key) && key.contains(QueryOps.Parameter.OPS_PARAMETER_SPLIT.substring(QueryOps.Parameter.OPS_PARAMETER_SPLIT.length() - 1))) {
				String[] array = key.split(QueryOps.Parameter.OPS_PARAMETER_SPLIT);
				// "ge.a.b" gives three parts and is skipped, and "ge." splits to one part because
				// trailing empties are dropped. ".age" gives an empty operator, which then fails
				// the lookup.
				if (2 == array.length) {
					String ops = array[0];
					String columnName = array[1];					
					Object val = cloneQueryParameters.get(key);
					
					// The value is stored before the operator lookup, so it stays even when the
					// lookup fails. It overwrites any existing entry with that column name, and
					// the operator.column key is left in place.
					queryParameters.put(columnName, val);
					
					// An unknown operator is only logged, so that column gets no entry in
					// columnQueryOps and the remaining keys are still parsed.
					try {
						QueryOps queryOps = QueryOps.findQueryOps(ops);
						columnQueryOps.put(columnName, queryOps);
					} catch (Exception e) {
						log.error("获取查询操作符发生异常, 错误信息：{}", e.getMessage());
					}
				}
			}
		});
	}
}
