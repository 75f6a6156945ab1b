/*
 * Declares one update call taking an Integer id, comment, authToken and Hashtable of attributes,
 * returning a Vector.
 */
package com.zenrano.xstudio.sql.external_bugtracking.trac_0_11_x.dynamic_proxy;

import java.util.Hashtable;
import java.util.Vector;

public interface TicketExt {
    public Vector update(
    					Integer id,
    					String comment,
    					String authToken,
    					Hashtable attributes);
}
