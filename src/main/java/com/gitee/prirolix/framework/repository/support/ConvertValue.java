package com.gitee.prirolix.framework.repository.support;

import com.gitee.prirolix.framework.repository.support.impl.PredicateValue;

/**
 * Turns a raw request value into a PredicateValue shaped for the column type and operator.
 */
public interface ConvertValue {

    /**
     * 根据字段对应的值类型来转换值的结构
     *
     * @param objectValue 页面传来的值
     * @param columnType  字段类型
     * @param ops         操作符
     * @return 转换后的查询值
     */
    PredicateValue getValue(Object objectValue, ColumnType columnType, QueryOps ops);

}
