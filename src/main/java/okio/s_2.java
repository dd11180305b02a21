/*
 * Closeable, flushable target taking byteCount bytes from a Buffer, with a Timeout.
 */
package okio;

import java.io.Closeable;
import java.io.Flushable;

public interface s_2 extends Closeable, Flushable {
   void close();

   void flush();

   Timeout timeout();

   void write(Buffer source, long byteCount);
}
