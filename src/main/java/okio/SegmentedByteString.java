/*
 * Presents bytes spread over a Buffer's segment chain as one ByteString by keeping references to
 * the segment arrays. The first half of directory holds each segment's cumulative end offset, and
 * the second half holds its start position inside its array. segmentIndex, getByte and both
 * rangeEquals use it to turn a logical position into an array and index. Most other ByteString
 * operations, and serialization through writeReplace, first flatten everything into a new plain
 * ByteString.
 */
package okio;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {
   final transient int[] directory;
   final transient byte[][] segments;

   SegmentedByteString(Buffer buffer, int byteCount) {
      super((byte[])null);
      Util.checkOffsetAndCount(buffer.size, 0L, (long)byteCount);
      Segment segment = buffer.head;
      int offset = 0;
      int segmentCount = 0;

      // The first pass only counts how many segments cover byteCount. An empty segment within that
      // range raises an AssertionError.
      while(offset < byteCount) {
         if (segment.limit == segment.pos) {
            throw new AssertionError("s.limit == s.pos");
         }

         offset += segment.limit - segment.pos;
         ++segmentCount;
         segment = segment.next;
      }

      this.segments = new byte[segmentCount][];
      this.directory = new int[segmentCount * 2];
      offset = 0;
      int index = 0;

      for(segment = buffer.head; offset < byteCount; segment = segment.next) {
         this.segments[index] = segment.data;
         offset += segment.limit - segment.pos;
         // The last segment may hold more than requested, so its end is clamped: two 8192-byte
         // segments with byteCount 10000 give directory [8192, 10000, pos0, pos1].
         if (offset > byteCount) {
            offset = byteCount;
         }

         this.directory[index] = offset;
         this.directory[this.segments.length + index] = segment.pos;
         // Marked shared because its array is now referenced from this string as well as from the
         // buffer.
         segment.shared = true;
         ++index;
      }

   }

   /**
    * Builds a fresh flat copy on every call, so every delegating method pays for a full copy.
    */
   private ByteString toByteString() {
      return new ByteString(this.toByteArray());
   }

   private int segmentIndex(int pos) {
      // Searching for pos + 1 finds the first segment whose end exceeds pos. With ends [8192,
      // 10000], pos 8191 matches index 0 exactly, while pos 8192 misses and the insertion point
      // ~index gives segment 1.
      int index = Arrays.binarySearch(this.directory, 0, this.segments.length, pos + 1);
      if (index < 0) {
         index = ~index;
      }

      return index;
   }

   private Object writeReplace() {
      return this.toByteString();
   }

   public String b() {
      return this.toByteString().b();
   }

   byte[] internalArray() {
      return this.toByteArray();
   }

   public ByteString m() {
      return this.toByteString().m();
   }

   public ByteString v() {
      return this.toByteString().v();
   }

   public boolean equals(Object other) {
      if (other == this) {
         return true;
      }

      if (other instanceof ByteString) {
         ByteString byteString = (ByteString)other;
         if (byteString.size() == this.size() && this.rangeEquals(0, byteString, 0, this.size())) {
            return true;
         }
      }

      return false;
   }

   public byte getByte(int pos) {
      Util.checkOffsetAndCount((long)this.directory[this.segments.length - 1], (long)pos, 1L);
      int segment = this.segmentIndex(pos);
      int segmentOffset;
      if (segment == 0) {
         segmentOffset = 0;
      } else {
         segmentOffset = this.directory[segment - 1];
      }

      int[] directory = this.directory;
      byte[][] segments = this.segments;
      // The index is the logical position minus the segment's logical start, plus the segment's
      // start inside its array: pos 9000 reads index 808 + pos1 of segment 1.
      return segments[segment][pos - segmentOffset + directory[segments.length + segment]];
   }

   public int hashCode() {
      // A nonzero b is the cached hash. Otherwise the hash is computed over all bytes in order
      // with multiplier 31 and stored.
      int result = this.b;
      if (result != 0) {
         return result;
      } else {
         int segmentCount = this.segments.length;
         int segment = 0;
         int offset = 0;

         for(result = 1; segment < segmentCount; ++segment) {
            byte[] data = this.segments[segment];
            int pos = this.directory[segmentCount + segment];
            int nextOffset = this.directory[segment];
            int limit = nextOffset - offset + pos;

            for(int i = pos; i < limit; ++i) {
               result = result * 31 + data[i];
            }

            offset = nextOffset;
         }

         this.b = result;
         return result;
      }
   }

   public String k() {
      return this.toByteString().k();
   }

   public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
      // An offset outside 0..size − byteCount returns false instead of throwing.
      if (offset >= 0 && offset <= this.size() - byteCount) {
         int segment = this.segmentIndex(offset);

         while(byteCount > 0) {
            int segmentOffset;
            if (segment == 0) {
               segmentOffset = 0;
            } else {
               segmentOffset = this.directory[segment - 1];
            }

            int[] directory = this.directory;
            byte[][] segments = this.segments;
            // Each step stops at the current segment's end, directory[segment], and the comparison
            // continues in the next segment until byteCount is used up.
            int stepSize = Math.min(byteCount, segmentOffset + (directory[segment] - segmentOffset) - offset);
            int arrayOffset = directory[segments.length + segment] + (offset - segmentOffset);
            if (!other.rangeEquals(otherOffset, segments[segment], arrayOffset, stepSize)) {
               return false;
            }

            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
            ++segment;
         }

         return true;
      } else {
         return false;
      }
   }

   public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
      boolean result;
      // Same walk as the ByteString overload, but it also bounds-checks the array range and
      // compares bytes directly.
      if (offset >= 0 && offset <= this.size() - byteCount && otherOffset >= 0 && otherOffset <= other.length - byteCount) {
         int segment = this.segmentIndex(offset);

         while(true) {
            result = true;
            if (byteCount <= 0) {
               break;
            }

            int segmentOffset;
            if (segment == 0) {
               segmentOffset = 0;
            } else {
               segmentOffset = this.directory[segment - 1];
            }

            int[] directory = this.directory;
            byte[][] segments = this.segments;
            int stepSize = Math.min(byteCount, segmentOffset + (directory[segment] - segmentOffset) - offset);
            int arrayOffset = directory[segments.length + segment] + (offset - segmentOffset);
            if (!Util.arrayRangeEquals(segments[segment], arrayOffset, other, otherOffset, stepSize)) {
               result = false;
               break;
            }

            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
            ++segment;
         }
      } else {
         result = false;
      }

      return result;
   }

   public ByteString r() {
      return this.toByteString().r();
   }

   public int size() {
      return this.directory[this.segments.length - 1];
   }

   public ByteString substring(int beginIndex, int endIndex) {
      return this.toByteString().substring(beginIndex, endIndex);
   }

   public byte[] toByteArray() {
      int[] directory = this.directory;
      byte[][] segments = this.segments;
      byte[] result = new byte[directory[segments.length - 1]];
      int segmentCount = segments.length;
      int segment = 0;
      int offset = 0;

      for(; segment < segmentCount; ++segment) {
         int pos = this.directory[segmentCount + segment];
         int nextOffset = this.directory[segment];
         // Copies each segment's slice, whose length is its end offset minus the previous one.
         System.arraycopy(this.segments[segment], pos, result, offset, nextOffset - offset);
         offset = nextOffset;
      }

      return result;
   }

   public String toString() {
      return this.toByteString().toString();
   }

   public String x() {
      return this.toByteString().x();
   }

   void write(Buffer buffer) {
      int segmentCount = this.segments.length;
      int segment = 0;
      int offset = 0;

      for(; segment < segmentCount; ++segment) {
         int pos = this.directory[segmentCount + segment];
         int nextOffset = this.directory[segment];
         // Each stored array slice is wrapped in a new Segment and appended to the tail of the
         // buffer's circular list. An empty buffer gets a segment linked to itself as head.
         Segment newSegment = new Segment(this.segments[segment], pos, pos + nextOffset - offset, true, false);
         Segment head = buffer.head;
         if (head == null) {
            newSegment.prev = newSegment;
            newSegment.next = newSegment;
            buffer.head = newSegment;
         } else {
            head.prev.push(newSegment);
         }

         offset = nextOffset;
      }

      // Size grows by the final end offset, which is the total byte count.
      buffer.size += (long)offset;
   }
}
