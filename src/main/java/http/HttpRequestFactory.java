package http;

/**
 * Settings shared by the app's HTTP requests.
 */
public class HttpRequestFactory {
    /** Shortest time in ms between two progress callbacks of one transfer. */
    public static long refreshTime = 300;
}
