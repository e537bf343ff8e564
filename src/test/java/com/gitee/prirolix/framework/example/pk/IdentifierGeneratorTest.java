/*
 * One test covers Person with Long snowflake ids, then Ticket with String UUID ids. Each part
 * first lets ids be generated, then saves a preset id and looks it up. The class-level transaction
 * rolls back every row.
 */
package com.gitee.prirolix.framework.example.pk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gitee.prirolix.framework.example.Person;
import com.gitee.prirolix.framework.example.PersonRepository;
import com.gitee.prirolix.framework.strategy.pk.snowflake.SnowflakeIdentifierGenerator;
import com.gitee.prirolix.framework.strategy.pk.uuid.UUIDIdentifierGenerator;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.transaction.annotation.Transactional;

/**
 * Snowflake and UUID generators through the repositories: new ids, and an id set before saving is kept.
 */
@SpringBootTest
@Transactional
class IdentifierGeneratorTest {

    @Autowired
    private PersonRepository personRepository;

    @Autowired
    private TicketRepository ticketRepository;

    @Test
    void generatesNewIdsAndKeepsPresetOnes() {
        List<Person> persons = personRepository.saveAll(List.of(new Person("a", 1, null), new Person("b", 2, null)));
        assertNotNull(persons.get(0).getId());
        assertNotEquals(persons.get(0).getId(), persons.get(1).getId());
        Person preset = new Person("c", 3, null);
        preset.setId(12345L);
        // saveAndFlush sends the insert now; the returned entity must still carry 12345, not a
        // generated id.
        assertEquals(12345L, personRepository.saveAndFlush(preset).getId());
        assertEquals("c", personRepository.findById(12345L).get().getName());

        List<Ticket> tickets = ticketRepository.saveAll(List.of(new Ticket(), new Ticket()));
        // A generated Ticket id is 32 lowercase hex digits, a UUID without dashes.
        assertTrue(tickets.get(0).getId().matches("[0-9a-f]{32}"));
        assertNotEquals(tickets.get(0).getId(), tickets.get(1).getId());
        // The all-args constructor presets the String id to 12345 before saving.
        assertEquals("12345", ticketRepository.saveAndFlush(new Ticket("12345")).getId());
        assertTrue(ticketRepository.existsById("12345"));

        // Both generators report the same version string, v1.0.0.
        assertEquals("v1.0.0", new SnowflakeIdentifierGenerator().version());
        assertEquals("v1.0.0", new UUIDIdentifierGenerator().version());
    }
}
