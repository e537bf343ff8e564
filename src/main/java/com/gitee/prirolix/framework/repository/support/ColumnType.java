/*
 * Maps Java field types to query column types, each carrying a label, a primitive name where one
 * exists and default length, precision and scale. The lookups scan values() in declaration order
 * and take the first match on the class name, so the order of the constants decides which one
 * wins. Both lookups reject types they cannot place, and QueryBuilder relies on
 * findQueryColumnType to tell it how to convert a field's query value.
 */
package com.gitee.prirolix.framework.repository.support;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import com.gitee.prirolix.framework.core.dict.EnumEntry;

import java.lang.reflect.Field;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;
import java.util.List;

/**
 * 查询字段支持的字段类型
 */
public enum ColumnType implements EnumEntry<String> {

    BOOLEAN("布尔", Boolean.class, "boolean", 1, 0, 0),
    CHARACTER("字符", Character.class, "char", 1, 0, 0),
    BYTE("字节", Byte.class, "byte", 3, 0, 0),
    SHORT("短整型", Short.class, "short", 5, 0, 0),
    INTEGER("整型", Integer.class, "int", 10, 0, 0),
    LONG("长整型", Long.class, "long", 20, 0, 0),
    FLOAT("单精度浮点型", Float.class, "float", 10, 0, 0),
    DOUBLE("双精度浮点型", Double.class, "double", 20, 0, 0),
    STRING("字符串", String.class, null, 255, 0, 0),
    DATE("日期(Date)", Date.class, null, 255, 0, 0),
    TIMESTAMP("日期(Timestamp)", Timestamp.class, null, 255, 0, 0),
    LOCAL_TIME("日期(LocalTime)", LocalTime.class, null, 255, 0, 0),
    LOCAL_DATE("日期(LocalDate)", LocalDate.class, null, 255, 0, 0),
    LOCAL_DATE_TIME("日期(LocalDateTime)", LocalDateTime.class, null, 255, 0, 0),
    BLOB("二进制", Blob.class, null, 255, 0, 0),
    CLOB("大文本", Clob.class, null, 255, 0, 0),
    LIST("集合(List)", List.class, null, 255, 0, 0),
    ENUM_ENTRY("枚举(EnumEntry)", EnumEntry.class, null, 255, 0, 0),
    UNKNOWN_TYPE("未知类型", Object.class, null, 255, 0, 0),;
    /**
     * Compared by fully qualified name, not by identity, so a class from another loader with the
     * same name still matches.
     */
    private Class<?> javaClass;
    /**
     * Primitive type name such as "int", null for reference types, which lets a primitive field
     * match its boxed constant.
     */
    private String basicType;
    /**
     * The initialisers here are always overwritten by the constructor, so the values passed with
     * each constant are the real ones.
     */
    private int length = 255;
    private int precision = 0;
    private int scale = 0;
    private String label;

    ColumnType(String label, Class<?> javaClass, String basicType, int length, int precision, int scale) {
        this.label = label;
        this.javaClass = javaClass;
        this.basicType = basicType;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
    }

    public static ColumnType findColumnType(Class<?> javaClass) {
        return findColumnType(javaClass.getName());
    }

    /**
     * Matches only the exact class name of a constant; a subclass such as java.sql.Date or
     * ArrayList is not found. A name matching no constant leaves UNKNOWN_TYPE, and the assertion
     * then throws, so this method never returns UNKNOWN_TYPE. "java.lang.Object" matches
     * UNKNOWN_TYPE itself and is rejected the same way.
     */
    public static ColumnType findColumnType(String javaType) {
        ColumnType columnType = UNKNOWN_TYPE;
        for (ColumnType type : ColumnType.values()) {
            if (javaType.equals(type.getJavaClass().getName())) {
                columnType = type;
                break;
            }
        }
        Assert.isFalse(columnType == UNKNOWN_TYPE, StrUtil.format("暂不支持的类型：{}", javaType));
        return columnType;
    }

    /**
     * The field name must resolve to a field on entityClass, since its declared type is read
     * directly. A primitive int field matches INTEGER through basicType "int", and an Integer
     * field matches through the class name. Unlike findColumnType, a field declared as Object
     * returns UNKNOWN_TYPE here instead of failing.
     */
    public static ColumnType findQueryColumnType(Class entityClass, String fieldName) {
        Field field = ReflectUtil.getField(entityClass, fieldName);
        Class<?> fieldClassType = field.getType();
        ColumnType[] columnTypes = values();
        for (int i = 0; i < columnTypes.length; i++) {
            ColumnType columnType = columnTypes[i];
            if (fieldClassType.getName().equals(columnType.getBasicType()) || fieldClassType.getName().equals(columnType.getJavaClass().getName())) {
                return columnType;
            }
        }
        // Enums only reach this check after the name loop fails, and only interfaces the enum
        // declares directly are inspected, so an enum implementing an interface that extends
        // EnumEntry is not recognised.
        if (fieldClassType.isEnum()) {
            Class<?>[] implementsColumnEnumTypes = fieldClassType.getInterfaces();
            for (Class cls : implementsColumnEnumTypes) {
                if (cls.getName().equals(ENUM_ENTRY.getJavaClass().getName())) {
                    return ENUM_ENTRY;
                }
            }
        }
        throw new RuntimeException(StrUtil.format("暂不支持的类型：{}, 请检查实体类型：{}的字段{}", fieldClassType.getName(), entityClass.getName(), fieldName));
    }

    /**
     * The stored value is the constant name, for example "LOCAL_DATE", while the label is the
     * display text.
     */
    @Override
    public String getValue() {
        return this.name();
    }

    public static boolean isLob(ColumnType columnType) {
        return columnType == CLOB || columnType == BLOB;
    }

    public Class<?> getJavaClass() {
        return javaClass;
    }

    public String getBasicType() {
        return basicType;
    }

    public int getLength() {
        return length;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
