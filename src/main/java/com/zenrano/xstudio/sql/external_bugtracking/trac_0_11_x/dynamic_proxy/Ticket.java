package com.zenrano.xstudio.sql.external_bugtracking.trac_0_11_x.dynamic_proxy;

import java.util.Vector;

/**
 * Trac ticket service: query returns ticket ids (all, or those matching a query string such as
 * "max=0"); get returns [id, time_created, time_changed, attributes].
 */
public interface Ticket {
    public Vector query();
    public Vector query(String qstr);
    public Vector get(int id);
}
