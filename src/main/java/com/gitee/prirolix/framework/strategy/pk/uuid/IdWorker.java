/*
 * Shared singleton that returns a 32-character UUID string without hyphens, from Hutool's
 * simpleUUID.
 */
package com.gitee.prirolix.framework.strategy.pk.uuid;

import cn.hutool.core.util.IdUtil;

public class IdWorker {

    private static final IdWorker INSTANCE = new IdWorker();

    public static IdWorker getInstance() {
        return INSTANCE;
    }

    public synchronized String nextId() {
        return IdUtil.simpleUUID();
    }

}
