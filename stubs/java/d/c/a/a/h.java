/* Stand-in for the CWAC camera library's picture request (not served here): the host it is for. */
package d.c.a.a;

public class h {
    public final j host;

    public h(j host) {
        this.host = host;
    }
}
