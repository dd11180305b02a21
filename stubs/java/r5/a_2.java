// Stand-in for a Giphy SDK type the app names by its shortened name (com.giphy.sdk is not on Maven
// Central): the "shutdown context" handed to app.gif.MediaProvider.handleResult. The app reads
// none of its members.
package r5;

public class a_2 {
}
