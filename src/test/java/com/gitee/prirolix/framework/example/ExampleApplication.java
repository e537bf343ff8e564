/*
 * Runnable demo that starts the Spring Boot context, saves four sample persons, turns the
 * command-line arguments into a parameter map, and prints the matching page and its total. The
 * tests reuse persons and params as fixtures, so changing either changes their expectations.
 */
package com.gitee.prirolix.framework.example;

import cn.hutool.core.util.ArrayUtil;

import com.gitee.prirolix.framework.repository.support.DynamicQueryType;
import com.gitee.prirolix.framework.repository.support.QueryBuilder;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.data.domain.Page;

/**
 * 示例程序：H2 内存库中保存几个人员，把程序参数当作请求参数查询并打印分页结果
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        // try-with-resources closes the context once the page has been printed.
        try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class)) {
            PersonService personService = context.getBean(PersonService.class);
            personService.saveAll(persons());
            Page<Person> page = personService.findAll(new QueryBuilder<>(Person.class, params(args)), DynamicQueryType.SPECIFICATION, null);
            page.forEach(System.out::println);
            System.out.println("total: " + page.getTotalElements());
        }
    }

    /**
     * 示例人员
     */
    public static Person[] persons() {
        return new Person[]{new Person("alice", 30, LocalDate.of(1994, 5, 1)),
                new Person("bob", 25, LocalDate.of(1999, 1, 10)),
                new Person("carol", 35, null),
                new Person("dave", 40, LocalDate.of(1984, 12, 31))};
    }

    /**
     * 把 key=value 形式的参数转为请求参数表，同名参数的值合并为数组，与 Servlet 参数表相同
     */
    public static Map<String, Object> params(String... args) {
        Map<String, Object> params = new HashMap<>();
        for (String arg : args) {
            // Splitting with limit 2 splits only at the first =, so a=b=c gives key a and value
            // b=c. An argument with no = gets the empty value.
            String[] pair = arg.split("=", 2);
            String value = pair.length > 1 ? pair[1] : "";
            // Values are always stored as String[], so the cast holds. A repeated key, as in
            // in.name=bob in.name=dave, appends to the array and gives {bob, dave}.
            String[] values = (String[]) params.get(pair[0]);
            params.put(pair[0], values == null ? new String[]{value} : ArrayUtil.append(values, value));
        }
        return params;
    }
}
