/*
 * Overloads turn byte, short, int and long values into a byte, and each passes the narrowed value
 * to ByteConverter.toByte.
 */
package io.nn.lpop;

public final class ByteNarrowing {
   @SinceKotlin(
      version = "1.5"
   )
   @InlineOnly
   @WasExperimental(
      markerClass = ExperimentalApi.class
   )
   public static final byte toByte(byte $this$toByte) {
      return ByteConverter.toByte($this$toByte);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @InlineOnly
   @WasExperimental(
      markerClass = ExperimentalApi.class
   )
   public static final byte toByte(short $this$toByte) {
      return ByteConverter.toByte((byte) $this$toByte);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @InlineOnly
   @WasExperimental(
      markerClass = ExperimentalApi.class
   )
   public static final byte toByte(int $this$toByte) {
      // The cast keeps only the low 8 bits as two's complement, so 300 becomes 44 and 255 becomes
      // -1.
      return ByteConverter.toByte((byte) $this$toByte);
   }

   @SinceKotlin(
      version = "1.5"
   )
   @InlineOnly
   @WasExperimental(
      markerClass = ExperimentalApi.class
   )
   public static final byte toByte(long $this$toByte) {
      // Narrowing to int first drops the upper 32 bits but leaves the low 8 unchanged, so 256L
      // still gives 0.
      return ByteConverter.toByte((byte) ((int)$this$toByte));
   }
}
