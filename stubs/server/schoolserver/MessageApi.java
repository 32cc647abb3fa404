/*
 * Stand-in for the school's PHP API: the calls of the messages, contacts and information screens, answered the way the app reads
 * each reply, computed from the SchoolServer's data.
 */
package schoolserver;

class MessageApi {

    private final SchoolServer s;

    MessageApi(SchoolServer s) {
        this.s = s;
    }

    void register() {
    }
}
