/*
 * Repository for Ticket with String ids, used by IdentifierGeneratorTest.
 */
package com.gitee.prirolix.framework.example.pk;

import com.gitee.prirolix.framework.repository.IRepository;

public interface TicketRepository extends IRepository<Ticket, String> {

}
