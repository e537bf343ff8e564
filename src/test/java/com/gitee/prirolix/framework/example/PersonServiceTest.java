/*
 * Each test starts from the four persons of ExampleApplication.persons and builds queries from
 * key=value strings shaped like op.field=value. The helpers turn those strings into a parameter
 * map, add asc_=name so the expected lists have a fixed order, and read back the names. The tests
 * cover both the specification path and the example path of QueryBuilder, plus paging, sorting and
 * deletes.
 */
package com.gitee.prirolix.framework.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.hutool.core.util.ArrayUtil;

import com.gitee.prirolix.framework.repository.support.DynamicQueryType;
import com.gitee.prirolix.framework.repository.support.QueryBuilder;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Page;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.transaction.annotation.Transactional;

/**
 * Queries from request parameters through PersonService on H2; each test rolls back its rows.
 */
@SpringBootTest
@Transactional
class PersonServiceTest {

    @Autowired
    private PersonService personService;

    @BeforeEach
    void savePersons() {
        // This runs inside each test's transaction, so the rows are rolled back with it and every
        // test sees the same four persons.
        personService.saveAll(ExampleApplication.persons());
    }

    private Page<Person> page(String... args) {
        return personService.findAll(new QueryBuilder<>(Person.class, ExampleApplication.params(args)), DynamicQueryType.SPECIFICATION, null);
    }

    private List<String> names(String... args) {
        // Appending asc_=name sorts by name, so list comparisons do not depend on insert order.
        return page(ArrayUtil.append(args, "asc_=name")).map(Person::getName).getContent();
    }

    private List<String> example(String... args) {
        // The example path builds from a Person probe instance rather than from the entity class.
        QueryBuilder<Person> queryBuilder = new QueryBuilder<>(new Person(), ExampleApplication.params(ArrayUtil.append(args, "asc_=name")));
        return personService.findAll(queryBuilder, DynamicQueryType.EXAMPLE).stream().map(Person::getName).collect(Collectors.toList());
    }

    private Specification<Person> spec(String... args) {
        return new QueryBuilder<>(Person.class, ExampleApplication.params(args)).getSpecification();
    }

    @Test
    void comparesAndRanges() {
        assertEquals(List.of("bob"), names("eq.name=bob"));
        assertEquals(List.of("alice", "carol", "dave"), names("ne.name=bob"));
        // The ages are alice 30, bob 25, carol 35 and dave 40, so gt 30 gives carol and dave, and
        // ge 30 adds alice.
        assertEquals(List.of("carol", "dave"), names("gt.age=30"));
        assertEquals(List.of("alice", "carol", "dave"), names("ge.age=30"));
        assertEquals(List.of("bob"), names("lt.age=30"));
        assertEquals(List.of("alice", "bob"), names("le.age=30"));
        // Two values under one key form the bounds, and both ends are included: between 25 and 35
        // keeps bob and carol.
        assertEquals(List.of("alice", "bob", "carol"), names("between.age=25", "between.age=35"));
        assertEquals(List.of("dave"), names("not_between.age=25", "not_between.age=35"));
    }

    @Test
    void matchesTextNullsAndLists() {
        // like matches anywhere in the value: a occurs in alice, carol and dave but not in bob.
        assertEquals(List.of("alice", "carol", "dave"), names("like.name=a"));
        assertEquals(List.of("bob"), names("not_like.name=a"));
        // like_left.name=c keeps only carol, which starts with c, and like_right.name=e keeps
        // alice and dave, which end with e.
        assertEquals(List.of("carol"), names("like_left.name=c"));
        assertEquals(List.of("alice", "dave"), names("like_right.name=e"));
        // null and not_null take an empty value; carol is the only person without a birthday.
        assertEquals(List.of("carol"), names("null.birthday="));
        assertEquals(List.of("alice", "bob", "dave"), names("not_null.birthday="));
        assertEquals(List.of("bob", "dave"), names("in.name=bob", "in.name=dave"));
        // not_in also works on numbers: excluding 25 and 40 drops bob and dave.
        assertEquals(List.of("alice", "carol"), names("not_in.age=25", "not_in.age=40"));
        assertEquals(List.of("bob", "carol", "dave"), names("not_in.name=alice"));
    }

    @Test
    void convertsDatesAndDropsUnknownOperatorsAndFields() {
        // The ISO string is converted to a LocalDate. Birthdays in 1994 and 1999 are on or after
        // 1990-01-01, and carol's null birthday does not match.
        assertEquals(List.of("alice", "bob"), names("ge.birthday=1990-01-01"));
        // The unknown operator xx and the unknown field foo are both dropped, so no filter applies
        // and all four persons come back.
        assertEquals(List.of("alice", "bob", "carol", "dave"), names("xx.name=bob", "eq.foo=1"));
        // A date written as 1990/01/01 does not convert, and that condition is dropped as well.
        assertEquals(List.of("alice", "bob", "carol", "dave"), names("eq.birthday=1990/01/01"));
    }

    @Test
    void queriesByExample() {
        assertEquals(List.of("bob"), example("eq.name=bob"));
        assertEquals(List.of("alice", "carol", "dave"), example("like.name=a"));
        assertEquals(List.of("carol"), example("like_left.name=c"));
        assertEquals(List.of("alice", "dave"), example("like_right.name=e"));
        // The example path throws on gt, while the specification path accepts it.
        assertThrows(RuntimeException.class, () -> example("gt.age=30"));
    }

    @Test
    void pagesAndSorts() {
        // The page parameter counts from 1: page 2 of size 3, sorted by age descending, holds only
        // the fourth person, bob, the youngest. The total still counts all four.
        Page<Person> page = page("current_=2", "page_size_=3", "desc_=age");
        assertEquals(List.of("bob"), page.map(Person::getName).getContent());
        assertEquals(4, page.getTotalElements());
        // When current_ is not a number, page and size fall back to page 0 and size 20, even
        // though page_size_=3 was given.
        Page<Person> fallback = page("current_=x", "page_size_=3");
        assertEquals(0, fallback.getNumber());
        assertEquals(20, fallback.getSize());
        QueryBuilder<Person> unpaged = new QueryBuilder<>(Person.class, ExampleApplication.params("desc_=age"));
        // Without paging parameters this findAll returns a plain list, still sorted by age
        // descending.
        assertEquals(List.of("dave", "carol", "alice", "bob"), personService.findAll(unpaged, DynamicQueryType.SPECIFICATION).stream().map(Person::getName).collect(Collectors.toList()));
    }

    @Test
    void deletesBySpecAndIdsAndFindsOne() {
        // deleteBySpec returns the removed persons, carol and dave, who are older than 30.
        assertEquals(2, personService.deleteBySpec(spec("gt.age=30")).size());
        assertEquals(List.of("alice", "bob"), names());
        Person alice = personService.find(spec("eq.name=alice"));
        // -1 matches no row and is skipped, so only alice is returned and removed.
        assertEquals(List.of(alice), personService.deleteByIds(alice.getId(), -1L));
        assertEquals(List.of("bob"), names());
        // find returns null once no row matches.
        assertNull(personService.find(spec("eq.name=alice")));
    }
}
