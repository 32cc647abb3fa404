/*
 * Stand-in for the school's PHP API: the calls of the video screens and the video upload host, answered the way the app reads
 * each reply, computed from the SchoolServer's data.
 */
package schoolserver;

class VideoApi {

    private final SchoolServer s;

    VideoApi(SchoolServer s) {
        this.s = s;
    }

    void register() {
    }
}
