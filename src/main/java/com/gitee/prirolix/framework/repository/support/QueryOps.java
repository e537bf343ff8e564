/*
 * Lists the filter operators a query can name, each with a display label from getLabel and its
 * constant name as its value. findQueryOps maps request text to a constant, and the nested
 * Parameter class holds the request keys, separators and paging defaults that the parsing code
 * reads.
 */
package com.gitee.prirolix.framework.repository.support;

import cn.hutool.core.util.StrUtil;

import com.gitee.prirolix.framework.core.dict.EnumEntry;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum QueryOps implements EnumEntry<String> {
	EQ("相等")
	,
	NE("不等")
	,
	GT("大于")
	,
	GE("大于等于")
	,
	LT("小于")
	,
	LE("小于等于")
	,
	BETWEEN("在[x, y]分类之内")
	,
	NOT_BETWEEN("在[x, y]分类之外")
	,
	LIKE("包含%x%")
	,
	NOT_LIKE("不包含%x%")
	,
	LIKE_LEFT("以x%开头")
	,
	LIKE_RIGHT("以%x结尾")
	,
	NULL("空")
	,
	NOT_NULL("非空")
	,
	IN("在[a, b, c, ... n]内")
	,
	NOT_IN("在[a, b, c, ... n]外")
	;

	private String label;

	private QueryOps(String label) {
		this.label = label;
	}

	/**
	 * Matching ignores case, so "ge" and "GE" both give GE. A name that matches no constant, null
	 * included, falls through the loop and throws a RuntimeException whose message lists every
	 * supported name.
	 */
	public static QueryOps findQueryOps(String name) {
		List<QueryOps> list = Arrays.asList(QueryOps.values());

		for (QueryOps ops : list) {
			if (ops.name().equalsIgnoreCase(name)) {
				return ops;
			}
		}

		throw new RuntimeException(StrUtil.format("暂不支持的查询操作符：{}, 当前支持查询操作符列表：{}", name, list.stream().map(item -> item.name()).collect(Collectors.joining(", "))));
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	@Override
	public String getValue() {
		return this.name();
	}

	public static class Parameter {

		public static final String PAGE_CURRENT = "current_";

		public static final String PAGE_SIZE = "page_size_";

		public static final String SORTER_ASC = "asc_";

		public static final String SORTER_DESC = "desc_";

		public static final String QUERY_COLUMNS = "query_columns_";

		public static final String QUERY_COLUMN_SPLIT = ",";

		/**
		 * A regular expression for a literal dot, used with String.split; QueryOpsHandleImpl also
		 * takes its last character to test keys for a plain dot.
		 */
		public static final String OPS_PARAMETER_SPLIT = "\\.";

		public static final int DEFAULT_PAGE_CURRENT = 1;

		public static final int DEFAULT_PAGE_SIZE = 20;
	}

}
