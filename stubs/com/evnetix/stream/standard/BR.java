// Stand-in for the BR class that the data-binding compiler makes for the messaging vendor's stream UI library
// (com.evnetix.stream.standard), not served by any registry: the ids of the tile layouts' two variables, the
// same numbers the other tile bindings use in setVariable (1 message, 2 relativeTime).
package com.evnetix.stream.standard;

public class BR {
    public static final int _all = 0;
    public static final int message = 1;
    public static final int relativeTime = 2;
}
