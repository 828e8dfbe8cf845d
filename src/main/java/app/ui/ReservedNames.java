/*
 * Holds eleven reserved name strings in a static Set that is built once at class load. The getter
 * returns that same instance.
 */
package app.ui;

import java.util.Set;

public abstract class ReservedNames {
    public static final Set reservedNames = C0.a_2.N(new String[]{"orders", "refund", "members", "materials", "connections", "storage", "schedule", "schedules", "schedule_handoff", "memory", "memories"});

    public static Set getReservedNames() {
        return reservedNames;
    }
}
