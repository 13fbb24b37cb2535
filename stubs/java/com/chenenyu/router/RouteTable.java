// Stand-in for the chenenyu Router library's RouteTable interface (the router runtime is served by no registry).
package com.chenenyu.router;

import java.util.Map;

/**
 * A table of routes: fills the given map with route keys and the activity classes they open.
 */
public interface RouteTable {

    /** Puts this table's routes into {@code routeTable}, key to target class. */
    void handle(Map<String, Class<?>> routeTable);
}
