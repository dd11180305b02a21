/*
 * Closeable reader filling a Buffer by byte count, with a Timeout.
 */
package okio;

import java.io.Closeable;
import java.io.IOException;

public interface t_2 extends Closeable {
   void close() throws IOException;

   long read(Buffer sink, long byteCount);

   Timeout timeout();
}
