/*
 * Stand-in for the school's PHP API: the calls of the account, home, more and settings screens, answered the way the app reads
 * each reply, computed from the SchoolServer's data.
 */
package schoolserver;

class AccountApi {

    private final SchoolServer s;

    AccountApi(SchoolServer s) {
        this.s = s;
    }

    void register() {
    }
}
