/*
 * Contract for primary-key strategies, with a default helper that reads an entity's current key
 * through the Spring-managed IdentifierGeneratorInterceptor bean.
 */
package com.gitee.prirolix.framework.strategy.pk;

import cn.hutool.core.util.StrUtil;

import com.gitee.prirolix.framework.helper.SpringHelper;

import java.io.Serializable;

/**
 * id策略接口类，主键使用到的策略注入此接口类
 */
public interface Identifier {

	/**
	 * 获取实体当前的主键值，无值或出错时返回null
	 */
	default Serializable getIdentifierGeneratorPkValue(Object entity) {
		try {
			final IdentifierGeneratorInterceptor interceptor = SpringHelper.getBean(IdentifierGeneratorInterceptor.class);
			Serializable pk = interceptor.invoke(entity);
			// A key whose string form is empty is treated as absent, and any exception also gives
			// null.
			return pk != null &&  StrUtil.isNotEmpty(String.valueOf(pk)) ? pk : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 版本号
	 */
	String version();
}
