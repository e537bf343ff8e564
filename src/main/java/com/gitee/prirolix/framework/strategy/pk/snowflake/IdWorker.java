/*
 * Produces numeric ids from a Hutool Snowflake keyed by this instance's worker and data-center
 * ids.
 */
package com.gitee.prirolix.framework.strategy.pk.snowflake;

import cn.hutool.core.lang.Snowflake;
import cn.hutool.core.util.IdUtil;

public class IdWorker {

    private long workerId;
    private long dataCenterId;

    public IdWorker() {
        this(1, 1);
    }

    public IdWorker(long workerId, long dataCenterId) {
        this.workerId = workerId;
        this.dataCenterId = dataCenterId;
    }

    /**
     * Looks up the Snowflake on every call instead of keeping it in a field; the no-argument
     * constructor uses worker 1 and data center 1.
     */
    public synchronized long nextId() {
        Snowflake snowflake = IdUtil.getSnowflake(workerId, dataCenterId);
        return snowflake.nextId();
    }

}
