/*
 * Plain unit tests, with no Spring context, for three static lookups: operator names to QueryOps,
 * field types to ColumnType, and strategy names or generator classes to IdStrategyType. Each
 * lookup is also checked to throw a RuntimeException for input it has no entry for.
 */
package com.gitee.prirolix.framework.repository.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.gitee.prirolix.framework.strategy.pk.IdStrategyType;
import com.gitee.prirolix.framework.strategy.pk.Identifier;
import com.gitee.prirolix.framework.strategy.pk.snowflake.SnowflakeIdentifierGenerator;
import com.gitee.prirolix.framework.strategy.pk.uuid.UUIDIdentifierGenerator;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * Dictionary lookups: query operators, column types and id strategies.
 */
class DictionaryLookupTest {

    /**
     * Holds fields of different types only so findQueryColumnType can look them up by name; no
     * instance is created.
     */
    static class Columns {
        int count;
        Long total;
        QueryOps ops;
        BigDecimal amount;
    }

    @Test
    void findsQueryOpsIgnoringCase() {
        assertEquals(QueryOps.NOT_BETWEEN, QueryOps.findQueryOps("not_between"));
        // Eq in mixed case still resolves, and so does not_between with an underscore.
        assertEquals(QueryOps.EQ, QueryOps.findQueryOps("Eq"));
        assertThrows(RuntimeException.class, () -> QueryOps.findQueryOps("xx"));
    }

    @Test
    void findsColumnTypeOfField() {
        // A primitive int maps to INTEGER, and the field typed QueryOps maps to ENUM_ENTRY.
        // BigDecimal has no ColumnType, so that lookup throws.
        assertEquals(ColumnType.INTEGER, ColumnType.findQueryColumnType(Columns.class, "count"));
        assertEquals(ColumnType.LONG, ColumnType.findQueryColumnType(Columns.class, "total"));
        assertEquals(ColumnType.ENUM_ENTRY, ColumnType.findQueryColumnType(Columns.class, "ops"));
        assertThrows(RuntimeException.class, () -> ColumnType.findQueryColumnType(Columns.class, "amount"));
    }

    @Test
    void findsIdStrategyByNameAndClass() {
        assertEquals(IdStrategyType.SNOWFLAKE, IdStrategyType.findIdStrategyTypeByName("snowflake"));
        assertEquals(IdStrategyType.UUID, IdStrategyType.findIdStrategyTypeByIdClass(UUIDIdentifierGenerator.class));
        assertEquals(IdStrategyType.SNOWFLAKE, IdStrategyType.findIdStrategyTypeByIdClass(SnowflakeIdentifierGenerator.class));
        assertThrows(RuntimeException.class, () -> IdStrategyType.findIdStrategyTypeByName("auto"));
        // A lambda Identifier has a synthetic class that matches no strategy, so the class lookup
        // throws.
        Identifier other = () -> "v0";
        assertThrows(RuntimeException.class, () -> IdStrategyType.findIdStrategyTypeByIdClass(other.getClass()));
    }
}
