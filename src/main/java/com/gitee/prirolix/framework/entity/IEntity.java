package com.gitee.prirolix.framework.entity;

import java.io.Serializable;

/**
 * 实体接口，所有实体类均实现此接口
 * <p>
 * Serializable so that an Example probe can be cloned with ObjectUtil.clone.
 */
public interface IEntity extends Serializable {

}
