/*
 * Defines the abstract contract of a Thrift-style serializer bound to one Transport: concrete
 * protocols supply each write and read for messages, structs, fields, maps, lists, sets and scalar
 * values. Framing and containers come as begin/end pairs, and the begin reads return the header a
 * matching begin write produced. Besides holding the transport, the only concrete logic is the
 * boxed write overloads, which unbox and forward to the primitive abstract writers.
 */
package io.nn.lpop;

public abstract class ThriftProtocol {

    /**
     * Public and reassignable; getTransport returns whatever it holds at the time, which is null
     * after the no-argument constructor.
     */
    public Transport trans_;

    public ThriftProtocol(Transport transport) {
        this.trans_ = transport;
    }

    public Transport getTransport() {
        return this.trans_;
    }

    public abstract void writeMessageBegin(MessageHeader messageHeader) throws ProtocolException;

    public abstract void writeMessageEnd() throws ProtocolException;

    public abstract void writeStructBegin(StructHeader structHeader) throws ProtocolException;

    public abstract void writeStructEnd() throws ProtocolException;

    /**
     * Each field is written as writeFieldBegin, the value, then writeFieldEnd; writeFieldStop
     * follows the last field of a struct, before writeStructEnd.
     */
    public abstract void writeFieldBegin(FieldHeader fieldHeader) throws ProtocolException;

    public abstract void writeFieldEnd() throws ProtocolException;

    public abstract void writeFieldStop() throws ProtocolException;

    public abstract void writeMapBegin(MapHeader mapHeader) throws ProtocolException;

    public abstract void writeMapEnd() throws ProtocolException;

    public abstract void writeListBegin(ListHeader listHeader) throws ProtocolException;

    public abstract void writeListEnd() throws ProtocolException;

    public abstract void writeSetBegin(SetHeader setHeader) throws ProtocolException;

    public abstract void writeSetEnd() throws ProtocolException;

    public abstract void writeBool(boolean z) throws ProtocolException;

    /**
     * Unboxing a null Boolean throws NullPointerException rather than ProtocolException; the same
     * holds for every boxed overload below.
     */
    public void writeBool(Boolean bool) throws ProtocolException {
        writeBool(bool.booleanValue());
    }

    public abstract void writeByte(byte b) throws ProtocolException;

    public void writeByte(Byte b) throws ProtocolException {
        writeByte(b.byteValue());
    }

    public abstract void writeI16(short s) throws ProtocolException;

    public void writeI16(Short shortR) throws ProtocolException {
        writeI16(shortR.shortValue());
    }

    public abstract void writeI32(int i) throws ProtocolException;

    public void writeI32(Integer integerR) throws ProtocolException {
        writeI32(integerR.intValue());
    }

    public abstract void writeI64(long j) throws ProtocolException;

    public void writeI64(Long longR) throws ProtocolException {
        writeI64(longR.longValue());
    }

    public abstract void writeDouble(double d) throws ProtocolException;

    public void writeDouble(Double doubleR) throws ProtocolException {
        writeDouble(doubleR.doubleValue());
    }

    /**
     * writeString takes text and writeBinary raw bytes; readString and readBinary are their read
     * counterparts.
     */
    public abstract void writeString(String str) throws ProtocolException;

    public abstract void writeBinary(byte[] bArr) throws ProtocolException;

    /**
     * Reads mirror the writes in the same order, and the header each begin read returns is what
     * the caller uses to decide what to read next.
     */
    public abstract MessageHeader readMessageBegin() throws ProtocolException;

    public abstract void readMessageEnd() throws ProtocolException;

    public abstract StructHeader readStructBegin() throws ProtocolException;

    public abstract void readStructEnd() throws ProtocolException;

    /**
     * As in Thrift, a reader calls readFieldBegin repeatedly until it meets the stop marker that
     * writeFieldStop wrote.
     */
    public abstract FieldHeader readFieldBegin() throws ProtocolException;

    public abstract void readFieldEnd() throws ProtocolException;

    public abstract MapHeader readMapBegin() throws ProtocolException;

    public abstract void readMapEnd() throws ProtocolException;

    public abstract ListHeader readListBegin() throws ProtocolException;

    public abstract void readListEnd() throws ProtocolException;

    public abstract SetHeader readSetBegin() throws ProtocolException;

    public abstract void readSetEnd() throws ProtocolException;

    public abstract boolean readBool() throws ProtocolException;

    public abstract byte readByte() throws ProtocolException;

    public abstract short readI16() throws ProtocolException;

    public abstract int readI32() throws ProtocolException;

    public abstract long readI64() throws ProtocolException;

    public abstract double readDouble() throws ProtocolException;

    public abstract String readString() throws ProtocolException;

    public abstract byte[] readBinary() throws ProtocolException;

    /**
     * Leaves trans_ null, so getTransport returns null until something assigns it.
     */
    public ThriftProtocol() {
    }
}
