/*
 * Stand-in for the school's PHP API: the calls of the leave, parents, timetable, growth, records and homework screens, answered the way the app reads
 * each reply, computed from the SchoolServer's data.
 */
package schoolserver;

class SchoolWorkApi {

    private final SchoolServer s;

    SchoolWorkApi(SchoolServer s) {
        this.s = s;
    }

    void register() {
    }
}
