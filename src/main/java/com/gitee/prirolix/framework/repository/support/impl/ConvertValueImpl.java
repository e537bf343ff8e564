/*
 * Turns a raw request value for one column into a PredicateValue whose Comparable values are typed
 * by the column's ColumnType. getValue first rejects null unless the operator is NULL or NOT_NULL.
 * getComparableValues then wraps a scalar or takes an array as is, and converts each element from
 * its text. getValue finally picks which converted slots to copy for the operator. Date-like types
 * go through getDateValue and are then turned into java.time types. Number and date parse failures
 * propagate out of getValue as exceptions.
 */
package com.gitee.prirolix.framework.repository.support.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.gitee.prirolix.framework.repository.support.ColumnType;
import com.gitee.prirolix.framework.repository.support.ConvertValue;
import com.gitee.prirolix.framework.repository.support.QueryOps;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConvertValueImpl implements ConvertValue {
	
	private static final Logger log = LoggerFactory.getLogger(ConvertValueImpl.class);

	@Override
	public PredicateValue getValue(Object value, ColumnType queryColumnType, QueryOps ops) {
		// A null value with NULL or NOT_NULL passes this check. A non-null value with those two
		// operators also passes and is then ignored.
		Assert.isFalse((value == null && (ops != QueryOps.NULL && ops != QueryOps.NOT_NULL)), 
				StrUtil.format("查询操作符为{}或{}时, 只可以为空, 当前查询操作：{}", QueryOps.NULL, QueryOps.NOT_NULL,  ops));

		Comparable[] values = getComparableValues(value, queryColumnType, ops);

		switch (ops) {
		case EQ:
		case NE:
		case GT:
		case GE:
		case LT:
		case LE:
		case LIKE:
		case NOT_LIKE:
		case LIKE_LEFT:
		case LIKE_RIGHT:
			// Only the first converted value is used: ["3","9"] with GT and INTEGER compares
			// against 3. An empty array leaves no slot 0, and reading it throws
			// ArrayIndexOutOfBoundsException.
			return PredicateValue.builder().queryColumnType(queryColumnType).queryOps(ops).value(values[0]).build();
		case NULL:
		case NOT_NULL:
			return PredicateValue.builder().queryColumnType(queryColumnType).queryOps(ops).build();
		case BETWEEN:
		case NOT_BETWEEN:
			// Example: ["1","10"] with INTEGER gives startValue 1 and endValue 10. A scalar leaves
			// endValue null, and a one-element array throws ArrayIndexOutOfBoundsException at
			// index 1.
			return PredicateValue.builder().queryColumnType(queryColumnType).queryOps(ops).startValue(values[0]).endValue(values[1]).build();
		case IN:
		case NOT_IN:
			// A scalar gives a single entry here.
			return PredicateValue.builder().queryColumnType(queryColumnType).queryOps(ops).values(values).build();
		default:
			throw new RuntimeException(StrUtil.format("值：{}, 不支持的类型：{} | {}", value, ops, queryColumnType));
		}

	}

	private Comparable[] newValues(int length) {
		return new Comparable[length];
	}
	
	/**
	 * 根据数据类型取值处理
	 * @param value 取值
	 * @param queryColumnType 数据类型
	 * @param ops 查询操作符
	 */
	private Comparable[] getComparableValues(Object value, ColumnType queryColumnType, QueryOps ops) {
		// Two slots, so a scalar sits at index 0 and index 1 stays null. BETWEEN then reads that
		// null as its end value. IN and NOT_IN get one slot, so a scalar is a one-value list.
		Object[] objectValues = new Object[ops == QueryOps.IN || ops == QueryOps.NOT_IN ? 1 : 2];
		// NULL and NOT_NULL skip conversion entirely and return two null slots, so the column type
		// is never checked for them.
		if (ops == QueryOps.NULL || ops == QueryOps.NOT_NULL) {
			return newValues(2);
		}
		
		// An Object[] replaces the preallocated array, so its length sets how many values come
		// out; a String[] counts as one too. Any other input, including a List, becomes a single
		// element converted through its toString.
		if (value instanceof Object[]) {
			objectValues = (Object[]) value;
		} else {
			objectValues[0] = value;
		}

		Comparable[] values = newValues(objectValues.length);
		// Each case keeps null elements as null and converts the rest from their toString. A
		// failed number parse therefore throws NumberFormatException out of getValue.
		switch (queryColumnType) {
		case BOOLEAN:
			for (int i = 0; i < objectValues.length; i ++ ) {
				Object o = objectValues[i];
				if (o == null) {
					values[i] = null;
				} else {
					// Boolean.valueOf is true only for "true" in any case, so "1" or "yes" become
					// false rather than failing.
					values[i] = Boolean.valueOf(o.toString());
				}
			}
			break;
		case CHARACTER:
			for (int i = 0; i < objectValues.length; i ++ ) {
				Object o = objectValues[i];
				if (o == null) {
					values[i] = null;
				} else {
					// Only the first character is kept, so "abc" gives 'a'. An empty string throws
					// StringIndexOutOfBoundsException.
					values[i] = o.toString().charAt(0);
				}
			}
			break;
		case BYTE:
			for (int i = 0; i < objectValues.length; i ++ ) {
				Object o = objectValues[i];
				if (o == null) {
					values[i] = null;
				} else {
					// Byte.valueOf accepts -128 to 127 only, so "200" throws
					// NumberFormatException.
					values[i] = Byte.valueOf(o.toString());
				}
			}
			break;
		case SHORT:
			for (int i = 0; i < objectValues.length; i ++ ) {
				Object o = objectValues[i];
				if (o == null) {
					values[i] = null;
				} else {
					values[i] = Short.valueOf(o.toString());
				}
			}
			break;
		case INTEGER:
			for (int i = 0; i < objectValues.length; i ++ ) {
				Object o = objectValues[i];
				if (o == null) {
					values[i] = null;
				} else {
					values[i] = Integer.valueOf(o.toString());
				}
			}
			break;
		case LONG:
			for (int i = 0; i < objectValues.length; i ++ ) {
				Object o = objectValues[i];
				if (o == null) {
					values[i] = null;
				} else {
					values[i] = Long.valueOf(o.toString());
				}
			}
			break;
		case FLOAT:
			for (int i = 0; i < objectValues.length; i ++ ) {
				Object o = objectValues[i];
				if (o == null) {
					values[i] = null;
				} else {
					values[i] = Float.valueOf(o.toString());
				}
			}
			break;
		case DOUBLE:
			for (int i = 0; i < objectValues.length; i ++ ) {
				Object o = objectValues[i];
				if (o == null) {
					values[i] = null;
				} else {
					values[i] = Double.valueOf(o.toString());
				}
			}
			break;
		case DATE:
		case TIMESTAMP:
			for (int i = 0; i < objectValues.length; i ++ ) {
				Object o = objectValues[i];
				if (o == null) {
					values[i] = null;
				} else {
					// Throws when no date pattern matches.
					values[i] = getDateValue(o);
				}
			}
			break;
		case LOCAL_TIME:
			for (int i = 0; i < objectValues.length; i ++ ) {
				Object o = objectValues[i];
				if (o == null) {
					values[i] = null;
				} else {
					// Only the time of day is kept, so text that matched the date-only pattern
					// gives midnight.
					values[i] = getLocalTimeValue(getDateValue(o));
				}
			}
			break;
		case LOCAL_DATE:
			for (int i = 0; i < objectValues.length; i ++ ) {
				Object o = objectValues[i];
				if (o == null) {
					values[i] = null;
				} else {
					// The time part is dropped and only the calendar date is kept.
					values[i] = getLocalDateValue(getDateValue(o));
				}
			}
			break;
		case LOCAL_DATE_TIME:
			for (int i = 0; i < objectValues.length; i ++ ) {
				Object o = objectValues[i];
				if (o == null) {
					values[i] = null;
				} else {
					values[i] = getLocalDateTimeValue(getDateValue(o));
				}
			}
			break;
		case STRING:
		case CLOB:
			for (int i = 0; i < objectValues.length; i ++ ) {
				Object o = objectValues[i];
				if (o == null) {
					values[i] = null;
				} else {
					values[i] = o.toString();
				}
			}
			break;
		default:
			throw new RuntimeException(StrUtil.format("暂不支持的数据类型：{}", queryColumnType.name()));
		}
		
		return values;
	}
	
	/**
	 * Date instances pass through. Text is tried as date-time, then date only, then date-time with
	 * milliseconds. Each failed try is logged, and the last failure is thrown.
	 */
	private Date getDateValue(Object oValue) {
		if (oValue != null) {
			if (oValue instanceof Date) {
				return (Date) oValue;
			} else {
				String value = oValue.toString();
				try {
					return DateUtil.parse(value, "yyyy-MM-dd HH:mm:ss");
				} catch (Exception e1) {
					log.warn("{} -> 转型(Date)失败, 类型：{}, 错误信息：{}", value, "yyyy-MM-dd HH:mm:ss", e1);

					try {
						return DateUtil.parse(value, "yyyy-MM-dd");
					} catch (Exception e2) {
						log.warn("{} -> 转型(Date)失败, 类型：{}, 错误信息：{}", value, "yyyy-MM-dd", e2);

						try {
							return DateUtil.parse(value, "yyyy-MM-dd HH:mm:ss.SSS");
						} catch (Exception e3) {
							log.error(StrUtil.format("{} -> 尝试最后转型(Date)失败, 已尝试[{}, {}], 类型：{}, 错误信息：{}", value, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss.SSS", e3));

							throw e3;
						}
					}
				}
			}
		}
		
		// Reached only for null input, which getComparableValues never passes here.
		return null;
	}
	
	/**
	 * Any conversion exception is logged and turned into a null result instead of being thrown;
	 * the two methods below behave the same way.
	 */
	private LocalTime getLocalTimeValue(Date date) {
		try {
			return DateUtil.toLocalDateTime(date).toLocalTime();
		} catch (Exception e) {
			log.error(StrUtil.format("转型(LocalTime)失败, 错误信息：{}", e));

			return null;
		}	
	}

	private LocalDate getLocalDateValue(Date date) {
		try {
			return DateUtil.toLocalDateTime(date).toLocalDate();
		} catch (Exception e) {
			log.error(StrUtil.format("转型(LocalDate)失败, 错误信息：{}", e));

			return null;
		}
		
	}

	private LocalDateTime getLocalDateTimeValue(Date date) {
		try {
			return DateUtil.toLocalDateTime(date);
		} catch (Exception e) {
			log.error(StrUtil.format("转型(LocalDateTime)失败, 错误信息：{}", e));

			return null;
		}
		
	}
}
