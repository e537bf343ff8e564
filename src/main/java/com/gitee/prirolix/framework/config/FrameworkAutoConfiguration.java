/*
 * Spring configuration whose two bean methods each build a new instance, so each bean is a
 * singleton in the context.
 */
package com.gitee.prirolix.framework.config;

import com.gitee.prirolix.framework.helper.SpringHelper;
import com.gitee.prirolix.framework.strategy.pk.IdentifierGeneratorInterceptor;
import com.gitee.prirolix.framework.strategy.pk.IdentifierGeneratorInterceptorImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 框架自动配置：注册 SpringHelper 与主键拦截器，供主键生成策略保留已设置的主键
 */
@Configuration
public class FrameworkAutoConfiguration {

	/**
	 * Declaring SpringHelper as a bean is what makes Spring call its setApplicationContext, which
	 * its static getBean depends on.
	 */
	@Bean
	public SpringHelper springHelper() {
		return new SpringHelper();
	}

	@Bean
	public IdentifierGeneratorInterceptor identifierGeneratorInterceptor() {
		return new IdentifierGeneratorInterceptorImpl();
	}
}
