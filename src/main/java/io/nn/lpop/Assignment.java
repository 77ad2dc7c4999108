/*
 * Holds a pending write of one value into a target object, carried out only when assign is called
 * with that object. Each subclass keeps what its kind of write needs: a key for a map put, a
 * Jackson any-setter plus a property name, or a Jackson bean property. Every node also links to a
 * parent assignment, so assignments can form a chain.
 */
package io.nn.lpop;

import java.io.IOException;
import java.util.Map;
import com.fasterxml.jackson.databind.deser.SettableAnyProperty;
import com.fasterxml.jackson.databind.deser.SettableBeanProperty;

public abstract class Assignment {
    /**
     * Set once in the constructor; none of the assign methods in this class read it.
     */
    public final Assignment parent;
    public final Object value;

    public Assignment(Assignment parent, Object value) {
        this.parent = parent;
        this.value = value;
    }

    public abstract void assign(Object instance) throws IOException;

    public static final class MapAssignment extends Assignment {
        public final Object key;

        public MapAssignment(Assignment parent, Object value, Object key) {
            super(parent, value);
            this.key = key;
        }

        /**
         * Casts the instance to a raw Map, so a non-Map throws ClassCastException, and put
         * replaces any existing entry for the same key.
         */
        @Override
        public void assign(Object fieldInstance) throws IOException {
            ((Map) fieldInstance).put(this.key, this.value);
        }
    }

    public static final class FieldAssignment extends Assignment {
        public final SettableAnyProperty target;
        public final String name;

        public FieldAssignment(Assignment parent, Object value, SettableAnyProperty target, String fieldName) {
            super(parent, value);
            this.target = target;
            this.name = fieldName;
        }

        @Override
        public void assign(Object fieldInstance) throws IOException {
            // Passes both the stored name and the value to the any-setter, which decides how the
            // pair is stored on the instance.
            this.target.set(fieldInstance, this.name, this.value);
        }
    }

    public static final class ObjectFieldAssignment extends Assignment {
        public final SettableBeanProperty field;

        public ObjectFieldAssignment(Assignment parent, Object value, SettableBeanProperty field) {
            super(parent, value);
            this.field = field;
        }

        @Override
        public void assign(Object fieldInstance) throws IOException {
            // The bean property writes value into the given instance; unlike FieldAssignment, no
            // name is passed.
            this.field.set(fieldInstance, this.value);
        }
    }
}
