package com.gitee.prirolix.framework.repository.support.helper;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.StrUtil;

import com.gitee.prirolix.framework.repository.support.QueryOps;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.data.domain.Sort.Order;

public class SortHelper {
	/**
	 * 构建排序列表
	 * @param columnNames 排序字段名称列表
	 * @return 排序信息
	 */
	public Sort buildSort(String[] columnNames) {
		return buildSort(columnNames, Direction.ASC);
	}
	
	/**
	 * 构建排序列表
	 * @param columnNames 排序字段名称列表
	 * @return 排序信息
	 */
	public Sort buildSort(List<String> columnNames) {
		return buildSort(columnNames, Direction.ASC);
	}
	
	/**
	 * 构建排序列表
	 * @param columnNames 排序字段名称列表
	 * @param type 排序类型（ASC-升序、DESC-降序）
	 * @return 排序信息
	 */
	public Sort buildSort(String[] columnNames, Direction type) {
		// Rejects null or empty arrays before Arrays.asList sees them.
		Assert.isFalse(ArrayUtil.isEmpty(columnNames), "排序字段列表不能为空");
		
		return buildSort(Arrays.asList(columnNames), type);
	}
	
	/**
	 * 构建排序列表
	 * @param columnNames 排序字段名称列表
	 * @param type 排序类型（ASC-升序、DESC-降序）
	 * @return 排序信息
	 */
	public Sort buildSort(List<String> columnNames, Direction type) {
		// Rejects null or empty lists, so a returned Sort always has at least one order.
		Assert.isFalse(CollectionUtil.isEmpty(columnNames), "排序字段列表不能为空");
		
		List<Order> orders = Lists.newArrayList();
		switch (type) {
		case ASC:
		case DESC:
			for (String columnName : columnNames) {
				Order order = new Order(type, columnName);
				orders.add(order);
			}
			
			return Sort.by(orders);
		default:
			throw new RuntimeException(StrUtil.format("不支持的排序类型：{}", type));
		}
	}	
	
	/**
	 * 构建查询排序字段名称信息
	 * @param queryParameters 请求参数信息
	 * @param type 排序字段类型（ASC-升序、DESC-降序）
	 * @return 排序字段名称信息列表
	 */
	public List<String> buildSortColumns(Map<String, Object> queryParameters, Direction type) {
		// Stays empty when the key is absent or its value is null, so callers can iterate without
		// checks.
		List<String> columnNames = Lists.newArrayList();
		
		switch (type) {
		case ASC:
			if (queryParameters.containsKey(QueryOps.Parameter.SORTER_ASC)) {
				Object asc = queryParameters.get(QueryOps.Parameter.SORTER_ASC);
				if (asc != null) {
					// A String[] value (repeated request parameter) is used as is. Anything else
					// is split on commas: "name,age" gives two columns. Items are not trimmed, and
					// empty items are skipped, so an empty string gives no column.
					if (asc instanceof String[]) {
						columnNames = Arrays.asList((String[]) asc); 
					} else {
						
						columnNames = StrUtil.split(asc.toString(), QueryOps.Parameter.QUERY_COLUMN_SPLIT, false, true);
					}
				}
			}
			break;
		case DESC:
			if (queryParameters.containsKey(QueryOps.Parameter.SORTER_DESC)) {
				Object desc = queryParameters.get(QueryOps.Parameter.SORTER_DESC);
				if (desc != null) {
					if (desc instanceof String[]) {
						columnNames = Arrays.asList((String[]) desc); 
					} else {
						columnNames = StrUtil.split(desc.toString(), QueryOps.Parameter.QUERY_COLUMN_SPLIT, false, true);
					}
				}
			}
			break;
		default:
			break;
		}
		
		return columnNames;
	}
	
	/**
	 * 构建查询的排序信息
	 * @param queryParameters 请求参数信息
	 * @return 排序信息
	 */
	public Sort buildSort(Map<String, Object> queryParameters) {
		List<Order> orders = Lists.newArrayList();
		
		// Ascending orders always come before descending ones, whatever the request order. With
		// asc_=a and desc_=b the sort is a ASC, then b DESC.
		List<String> ascColumnNames = buildSortColumns(queryParameters, Direction.ASC);
		ascColumnNames.forEach(columnName -> {
			Order order = new Order(Direction.ASC, columnName);
			orders.add(order);
		});

		List<String> descColumnNames = buildSortColumns(queryParameters, Direction.DESC);
		descColumnNames.forEach(columnName -> {
			Order order = new Order(Direction.DESC, columnName);
			orders.add(order);
		});
		
		// Returns null, not an unsorted Sort, when neither key gives a column. Callers must check
		// for null.
		if (orders.size() == 0) {
			return null;
		}
		
		return Sort.by(orders);
	}
}
