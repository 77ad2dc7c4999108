/*
 * Decodes a field-tagged parcel layout in which each field begins with an int header: a 16-bit
 * field id in the low half and a size in the high half, with an extra int following when the size
 * does not fit. A caller first reads the object header through readHeaderEnd to learn where the
 * object ends. It then loops over the fields: readHeader, getFieldId to pick the field, and one
 * typed reader (or skipObject) per field, checking the final position with enforceEnd. Each
 * variable-length reader decodes its payload and then seeks to the payload start plus the declared
 * size, so the next header is read at the right place. A declared size of zero makes the
 * object-typed readers return null without touching any payload bytes.
 */
package io.nn.lpop;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import androidx.annotation.NonNull;

public class ParcelReader {

    /**
     * Unchecked, so malformed input surfaces from any reader as a runtime failure; the message
     * appends the parcel's current position and total size to show where decoding stopped.
     */
    public static class ParcelReadException extends RuntimeException {
        public ParcelReadException(@NonNull String msg, @NonNull Parcel p) {
            super(msg + " Parcel: pos=" + p.dataPosition() + " size=" + p.dataSize());
        }
    }


    @NonNull
    public static double[] readDoubleArray(@NonNull Parcel p, int fieldBegin) {
        // readFieldSize may consume an extra size int, so start is taken after it and marks the
        // first payload byte rather than the header.
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final double[] result = p.createDoubleArray();
        // Seeking to start plus the declared size keeps the cursor aligned on the next header even
        // if the payload held more bytes than the array decoding consumed.
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static SparseLongArray readSparseLongArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final SparseLongArray result = new SparseLongArray();
        // The count is a plain int followed by N pairs, each an int key then a long value,
        // appended in read order.
        final int N = p.readInt();
        for (int i = 0; i < N; i++) {
            result.append(p.readInt(), p.readLong());
        }
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static BigDecimal readBigDecimal(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        // The unscaled value is a length-prefixed two's-complement big-endian byte array, followed
        // by an int scale; e.g. bytes {0x04, 0xD2} with scale 2 give 1234 × 10^-2 = 12.34.
        final byte[] bytes = p.createByteArray();
        final int scale = p.readInt();
        p.setDataPosition(start + fieldSize);
        return new BigDecimal(new BigInteger(bytes), scale);
    }

    @NonNull
    public static Long readLongNullable(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        if (fieldSize == 0)
            return null;
        // No seek follows in the nullable fixed-width readers: enforceFixedSize guarantees the
        // field is exactly 8 bytes, so reading one long leaves the cursor on the next header.
        enforceFixedSize(p, fieldBegin, fieldSize, 8);
        return p.readLong();
    }

    @NonNull
    public static String readString(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final String result = p.readString();
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static Double readDoubleNullable(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        if (fieldSize == 0)
            return null;
        enforceFixedSize(p, fieldBegin, fieldSize, 8);
        return p.readDouble();
    }

    public static long readLong(@NonNull Parcel p, int fieldBegin) {
        // A field read here must declare exactly 8 bytes; a zero size throws, unlike
        // readLongNullable, which maps it to null.
        enforceSize(p, fieldBegin, 8);
        return p.readLong();
    }

    @NonNull
    public static ArrayList<Float> readFloatList(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final ArrayList<Float> result = new ArrayList<>();
        final int N = p.readInt();
        for (int i = 0; i < N; i++) {
            result.add(p.readFloat());
        }
        p.setDataPosition(start + fieldSize);
        return result;
    }

    /**
     * Throws whenever the cursor is not exactly at end, whether the fields ran past the object or
     * stopped short of it; end is normally the value returned by readHeaderEnd, checked after the
     * last field.
     */
    public static void enforceEnd(@NonNull Parcel p, int end) {
        if (p.dataPosition() != end) {
            throw new ParcelReadException("Overread allowed size end=" + end, p);
        }
    }

    @NonNull
    public static ArrayList<Boolean> readBooleanList(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final ArrayList<Boolean> result = new ArrayList<>();
        final int N = p.readInt();
        for (int i = 0; i < N; i++) {
            // Each element occupies a full int on the wire, and any nonzero value counts as true.
            result.add(p.readInt() != 0);
        }
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static SparseArray<String> readSparseStringArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final SparseArray<String> result = new SparseArray<>();
        final int N = p.readInt();
        for (int i = 0; i < N; i++) {
            // Each entry is an int key followed by a string.
            result.append(p.readInt(), p.readString());
        }
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static ArrayList<String> readStringList(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final ArrayList<String> result = p.createStringArrayList();
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static Bundle readBundle(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final Bundle result = p.readBundle();
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static BigInteger[] readBigIntegerArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        // readArrayLength rejects a negative count, or one larger than the bytes left, before an
        // array of that size is allocated.
        final int N = readArrayLength(p);
        final BigInteger[] result = new BigInteger[N];
        for (int i = 0; i < N; i++) {
            // Each element is its own length-prefixed byte array in the two's-complement
            // big-endian form that BigInteger(byte[]) takes.
            result[i] = new BigInteger(p.createByteArray());
        }
        p.setDataPosition(start + fieldSize);
        return result;
    }

    /**
     * Returns the absolute position where the object's payload ends, which a caller reads fields
     * up to. Example: with the header at position 0, header 0x00204F45 has id 0x4F45 and size 0x20
     * = 32; the payload starts at 4, so the result is 36.
     */
    public static int readHeaderEnd(@NonNull Parcel p) {
        int header = readHeader(p);
        int size = readFieldSize(p, header);
        final int start = p.dataPosition();
        // 0x4F45 marks an object header
        if (getFieldId(header) == 0x4F45) {
            int end = start + size;
            // end below start can only come from a negative extended size or from int overflow of
            // start plus size. end past dataSize would point outside the buffer. Both are rejected
            // before any field is read.
            if (end < start || end > p.dataSize()) {
                throw new ParcelReadException("Size read is invalid start=" + start + " end=" + end, p);
            }
            return end;
        } else {
            // The whole header is printed in hex so the unexpected id half and the size half can
            // be told apart.
            throw new ParcelReadException("Expected object header. Got 0x" + Integer.toHexString(header), p);
        }
    }

    @NonNull
    public static SparseArray<Double> readSparseDoubleArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final SparseArray<Double> result = new SparseArray<>();
        final int N = p.readInt();
        for (int i = 0; i < N; i++) {
            result.append(p.readInt(), p.readDouble());
        }
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static Parcel readParcel(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        // Copies the raw payload bytes into a Parcel from Parcel.obtain instead of decoding them.
        // Releasing that Parcel is left to the caller.
        final Parcel result = Parcel.obtain();
        result.appendFrom(p, start, fieldSize);
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static BigInteger readBigInteger(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final byte[] bytes = p.createByteArray();
        p.setDataPosition(start + fieldSize);
        return new BigInteger(bytes);
    }

    /**
     * Booleans travel as a 4-byte int, so the field must declare exactly 4 bytes; any nonzero
     * value is true.
     */
    public static boolean readBoolean(@NonNull Parcel p, int fieldBegin) {
        enforceSize(p, fieldBegin, 4);
        return p.readInt() != 0;
    }

    @NonNull
    public static ArrayList<Double> readDoubleList(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final ArrayList<Double> result = new ArrayList<>();
        final int N = p.readInt();
        for (int i = 0; i < N; i++) {
            result.add(p.readDouble());
        }
        p.setDataPosition(start + fieldSize);
        return result;
    }

    /**
     * Reads the size from the header, consuming the extended size int when present, and throws
     * unless it equals n; on success the cursor is at the payload. Example: header 0x00040002
     * gives size 4, so n = 4 passes and n = 8 throws.
     */
    public static void enforceSize(Parcel p, int fieldBegin, int n) {
        int size = readFieldSize(p, fieldBegin);
        if (size != n) {
            throw new ParcelReadException("Expected size " + n + " got " + size + " (0x" + Integer.toHexString(size) + ")", p);
        }
    }

    @NonNull
    public static SparseArray<IBinder> readSparseBinderArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final int N = readArrayLength(p);
        // The capacity is presized to N; each entry is an int key followed by a binder object.
        final SparseArray<IBinder> result = new SparseArray<>(N);
        for (int i = 0; i < N; i++) {
            result.append(p.readInt(), p.readStrongBinder());
        }
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static IBinder readStrongBinder(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final IBinder result = p.readStrongBinder();
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static long[] readLongArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final long[] result = p.createLongArray();
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static Parcel[] readParcelArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final int N = readArrayLength(p);
        final Parcel[] results = new Parcel[N];
        int i = 0;
        while (i < N) {
            // Every element carries its own int size. A size of zero stands for a null element,
            // and no further bytes are read for it.
            int parcelSize = p.readInt();
            if (parcelSize != 0) {
                final int start2 = p.dataPosition();
                Parcel parcel = Parcel.obtain();
                parcel.appendFrom(p, start2, parcelSize);
                results[i] = parcel;
                // After copying the element bytes into a fresh Parcel, the cursor is set past them
                // so the next element's size int is read next.
                p.setDataPosition(start2 + parcelSize);
            } else {
                results[i] = null;
            }
            i++;
        }
        p.setDataPosition(start + fieldSize);
        return results;
    }

    public static byte readByte(@NonNull Parcel p, int fieldBegin) {
        enforceSize(p, fieldBegin, 4);
        // The value travels as an int, and the cast keeps only its low 8 bits, so 0x1FF becomes
        // -1.
        return (byte) p.readInt();
    }

    public static double readDouble(@NonNull Parcel p, int fieldBegin) {
        enforceSize(p, fieldBegin, 8);
        return p.readDouble();
    }

    public static char readChar(@NonNull Parcel p, int fieldBegin) {
        enforceSize(p, fieldBegin, 4);
        // The cast keeps the low 16 bits as an unsigned char, so 0x10041 becomes 0x41.
        return (char) p.readInt();
    }

    @NonNull
    public static PendingIntent readPendingIntent(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        // The platform helper can itself return null, so a nonzero size does not guarantee a
        // non-null result.
        final PendingIntent result = PendingIntent.readPendingIntentOrNullFromParcel(p);
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static boolean[] readBooleanArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final boolean[] result = p.createBooleanArray();
        p.setDataPosition(start + fieldSize);
        return result;
    }

    /**
     * Advances by the declared size without decoding anything, which lets a caller step over field
     * ids it does not handle. Any extended size int has already been consumed, so the skip starts
     * at the payload.
     */
    public static void skipObject(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        p.setDataPosition(p.dataPosition() + fieldSize);
    }

    @NonNull
    public static float[] readFloatArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final float[] result = p.createFloatArray();
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static BigDecimal[] readBigDecimalArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final int N = readArrayLength(p);
        final BigDecimal[] result = new BigDecimal[N];
        for (int i = 0; i < N; i++) {
            // Each element is a length-prefixed two's-complement byte array followed by its own
            // int scale, read in that order.
            final byte[] bytes = p.createByteArray();
            final int scale = p.readInt();
            result[i] = new BigDecimal(new BigInteger(bytes), scale);
        }
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static <T> T[] readTypedArray(@NonNull Parcel p, int fieldBegin, @NonNull Parcelable.Creator<T> c) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final T[] result = p.createTypedArray(c);
        p.setDataPosition(start + fieldSize);
        return result;
    }

    public static short readShort(@NonNull Parcel p, int fieldBegin) {
        enforceSize(p, fieldBegin, 4);
        // The cast keeps the low 16 bits as a signed value, so 0xFFFF becomes -1.
        return (short) p.readInt();
    }

    @NonNull
    public static char[] readCharArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final char[] result = p.createCharArray();
        p.setDataPosition(start + fieldSize);
        return result;
    }

    public static float readFloat(@NonNull Parcel p, int fieldBegin) {
        // Floats occupy a 4-byte slot, so the field must declare exactly 4 bytes.
        enforceSize(p, fieldBegin, 4);
        return p.readFloat();
    }

    @NonNull
    public static int[] readIntArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final int[] result = p.createIntArray();
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static SparseBooleanArray readSparseBooleanArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final SparseBooleanArray result = p.readSparseBooleanArray();
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static SparseArray<byte[]> readSparseByteArrayArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final int N = readArrayLength(p);
        final SparseArray<byte[]> result = new SparseArray<>(N);
        for (int i = 0; i < N; i++) {
            // Each entry is an int key followed by a length-prefixed byte array.
            result.append(p.readInt(), p.createByteArray());
        }
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static SparseArray<Parcel> readSparseParcelArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        // Each entry is an int key, an int size, then that many raw bytes copied into a fresh
        // Parcel. A zero size stores null under the key.
        final int N = p.readInt();
        final SparseArray<Parcel> result = new SparseArray<>();
        for (int i = 0; i < N; i++) {
            int key = p.readInt();
            int parcelSize = p.readInt();
            if (parcelSize != 0) {
                final int start2 = p.dataPosition();
                Parcel parcel = Parcel.obtain();
                parcel.appendFrom(p, start2, parcelSize);
                result.append(key, parcel);
                p.setDataPosition(start2 + parcelSize);
            } else {
                result.append(key, null);
            }
        }
        p.setDataPosition(start + fieldSize);
        return result;
    }

    /**
     * Fills the list the caller supplies instead of returning a new one, so an empty field leaves
     * that list unchanged. The class loader is passed to Parcel.readList to resolve element
     * classes.
     */
    public static void readList(@NonNull Parcel p, int fieldBegin, @NonNull List list, @NonNull ClassLoader c) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return;
        p.readList(list, c);
        p.setDataPosition(start + fieldSize);
    }

    @NonNull
    public static byte[] readByteArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final byte[] result = p.createByteArray();
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static ArrayList<Long> readLongList(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final ArrayList<Long> result = new ArrayList<>();
        final int N = p.readInt();
        for (int i = 0; i < N; i++) {
            result.add(p.readLong());
        }
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static <T> ArrayList<T> readTypedList(@NonNull Parcel p, int fieldBegin, @NonNull Parcelable.Creator<T> c) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final ArrayList<T> result = p.createTypedArrayList(c);
        p.setDataPosition(start + fieldSize);
        return result;
    }

    public static int readInt(@NonNull Parcel p, int fieldBegin) {
        // The field must declare exactly 4 bytes, or a ParcelReadException is thrown before
        // anything is read.
        enforceSize(p, fieldBegin, 4);
        return p.readInt();
    }

    @NonNull
    public static ArrayList<Integer> readIntList(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final ArrayList<Integer> result = new ArrayList<>();
        final int N = p.readInt();
        for (int i = 0; i < N; i++) {
            result.add(p.readInt());
        }
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static SparseArray<Float> readSparseFloatArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final SparseArray<Float> result = new SparseArray<>();
        final int N = p.readInt();
        for (int i = 0; i < N; i++) {
            result.append(p.readInt(), p.readFloat());
        }
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static Float readFloatNullable(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        if (fieldSize == 0)
            return null;
        enforceFixedSize(p, fieldBegin, fieldSize, 4);
        return p.readFloat();
    }

    @NonNull
    public static <T extends Parcelable> T readParcelable(@NonNull Parcel p, int fieldBegin, @NonNull Parcelable.Creator<T> c) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        // No presence flag precedes the object; presence is signalled only by a nonzero field
        // size, unlike the per-entry flags in readSparseTypedArray.
        final T result = c.createFromParcel(p);
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static <T> SparseArray<T> readSparseTypedArray(@NonNull Parcel p, int fieldBegin, @NonNull Parcelable.Creator<T> c) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final int N = p.readInt();
        final SparseArray<T> result = new SparseArray<>();
        for (int i = 0; i < N; i++) {
            // Java evaluates arguments left to right, so each entry reads an int key, then an int
            // presence flag. An object is built through the creator only when the flag is nonzero;
            // otherwise null is stored.
            result.append(p.readInt(), p.readInt() != 0 ? c.createFromParcel(p) : null);
        }
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static ArrayList<Parcel> readParcelList(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final int N = p.readInt();
        final ArrayList<Parcel> results = new ArrayList<>();
        int i = 0;
        while (i < N) {
            // Each element has its own int size prefix, as in readParcelArray, and a zero size
            // adds a null entry to keep positions.
            int parcelSize = p.readInt();
            if (parcelSize != 0) {
                final int start2 = p.dataPosition();
                Parcel parcel = Parcel.obtain();
                parcel.appendFrom(p, start2, parcelSize);
                results.add(parcel);
                p.setDataPosition(start2 + parcelSize);
            } else {
                results.add(null);
            }
            i++;
        }
        p.setDataPosition(start + fieldSize);
        return results;
    }

    @NonNull
    public static IBinder[] readBinderArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final IBinder[] result = p.createBinderArray();
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static ArrayList<IBinder> readBinderList(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final ArrayList<IBinder> result = p.createBinderArrayList();
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static byte[][] readByteArrayArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final int N = readArrayLength(p);
        final byte[][] result = new byte[N][];
        for (int i = 0; i < N; i++) {
            // Each row is an independent length-prefixed byte array, so rows can differ in length
            // or be null.
            result[i] = p.createByteArray();
        }
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static Boolean readBooleanNullable(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        if (fieldSize == 0)
            return null;
        enforceFixedSize(p, fieldBegin, fieldSize, 4);
        // The value must occupy exactly 4 bytes; a zero size gives null rather than false.
        return p.readInt() != 0;
    }

    @NonNull
    public static String[] readStringArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final String[] result = p.createStringArray();
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static SparseIntArray readSparseIntArray(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        final int start = p.dataPosition();
        if (fieldSize == 0)
            return null;
        final SparseIntArray result = new SparseIntArray();
        final int N = p.readInt();
        for (int i = 0; i < N; i++) {
            // Argument order makes the key the first int of each pair and the value the second.
            result.append(p.readInt(), p.readInt());
        }
        p.setDataPosition(start + fieldSize);
        return result;
    }

    @NonNull
    public static Integer readIntNullable(@NonNull Parcel p, int fieldBegin) {
        int fieldSize = readFieldSize(p, fieldBegin);
        if (fieldSize == 0)
            return null;
        enforceFixedSize(p, fieldBegin, fieldSize, 4);
        return p.readInt();
    }

    public static int readHeader(@NonNull Parcel p) {
        // The returned int is the fieldBegin argument for getFieldId and for every reader; each
        // field's header must be read before its payload.
        return p.readInt();
    }

    public static int getFieldId(int fieldBegin) {
        // The char cast keeps only the low 16 bits as an unsigned value, so 0xFFFF0007 gives 7
        // whatever the size half holds.
        return (char) fieldBegin;
    }

    // The size sits in the upper 16 bits of the header unless they are all set,
    // in which case it follows as a separate int.
    public static int readFieldSize(@NonNull Parcel p, int fieldBegin) {
        // Example: 0x000C0001 gives 12 and reads nothing more, while 0xFFFF0001 takes the next int
        // as the size. A size of 0xFFFF or larger therefore needs the extended form.
        if ((fieldBegin & 0xFFFF0000) != 0xFFFF0000) {
            return (fieldBegin >> 16) & 0xFFFF;
        } else {
            // Because this consumes an int from the parcel, every reader records its start
            // position only after calling it.
            return p.readInt();
        }
    }

    /**
     * Takes a size that was already read, so the nullable readers can test for zero first without
     * reading the extended size twice.
     */
    public static void enforceFixedSize(Parcel p, int fieldBegin, int fieldSize, int expected) {
        if (fieldSize != expected) {
            throw new ParcelReadException("Expected size " + expected + " got " + fieldSize + " (0x" + Integer.toHexString(fieldSize) + ")", p);
        }
    }

    private static int readArrayLength(Parcel p) {
        // Rejecting counts above the remaining byte count bounds the allocation by the data
        // actually present, and a negative count fails here instead of at array creation.
        final int n = p.readInt();
        if (n < 0 || n > p.dataAvail()) {
            throw new ParcelReadException("Invalid array length " + n, p);
        }
        return n;
    }
}
