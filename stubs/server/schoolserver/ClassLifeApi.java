/*
 * Stand-in for the school's PHP API: the calls of the news, students, attendance, share circle and teacher work screens, answered the way the app reads
 * each reply, computed from the SchoolServer's data.
 */
package schoolserver;

class ClassLifeApi {

    private final SchoolServer s;

    ClassLifeApi(SchoolServer s) {
        this.s = s;
    }

    void register() {
    }
}
