/*
 * Holds one converted filter for a column: its type and operator plus the slots ConvertValueImpl
 * fills by operator. Single comparisons and the LIKE forms use value, the BETWEEN forms use
 * startValue and endValue, the IN forms use values, and the NULL checks use none. Lombok generates
 * the accessors, both constructors and the builder.
 */
package com.gitee.prirolix.framework.repository.support.impl;

import com.gitee.prirolix.framework.repository.support.ColumnType;
import com.gitee.prirolix.framework.repository.support.QueryOps;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class PredicateValue implements Serializable {

	private ColumnType queryColumnType;

	private QueryOps queryOps;

	private Comparable[] values;

	private Comparable value;

	private Comparable startValue;

	private Comparable endValue;

}
