/*
 * Keeps the Spring application context in a static field once Spring hands it over, so code that
 * is not a bean can fetch beans by type.
 */
package com.gitee.prirolix.framework.helper;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Spring 上下文工具类，静态获取 Bean
 */
public class SpringHelper implements ApplicationContextAware {

	/**
	 * Shared by all instances and null until Spring sets it, so getBean called earlier throws
	 * NullPointerException.
	 */
	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		SpringHelper.applicationContext = applicationContext;
	}

	/**
	 * 根据类型获取 Bean
	 */
	public static <T> T getBean(Class<T> clazz) {
		return applicationContext.getBean(clazz);
	}
}
