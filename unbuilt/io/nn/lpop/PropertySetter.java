/*
 * Records one write for an IndexWriter: the slot index to select, plus either an int index or an
 * object index looked up through the IndexRegistry, or a float. The three setters exclude one
 * another, since each resets the other two. apply chooses by checking intIndex, then objectIndex,
 * and otherwise writes floatValue. The writer is made on demand or supplied through setWriter.
 */
package io.nn.lpop;

public class PropertySetter implements Reference, WriterOwner {
    public IndexWriter writer;
    public int index;
    /**
     * -1 means unset; a key whose indexOf result is -1 looks the same as unset, so apply then
     * writes floatValue, which is 0.
     */
    public int intIndex = -1 ,objectIndex = -1;
    public float floatValue = 0;
    public Object key;

    public PropertySetter setIntKey(Object key) {

        intIndex = factory.indexOf(key);
        objectIndex = -1;
        floatValue = 0;
        return this;
    }
    public PropertySetter setObject(Object key) {
        intIndex = -1;
        objectIndex = factory.indexOf(key);
        floatValue = 0;
        return this;
    }
    public PropertySetter setFloat(float value) {
        intIndex = -1;
        objectIndex = -1;
        floatValue = value;
        return this;
    }

    @Override
    public Writer getWriter() {
        // Creates a default IndexWriter the first time one is needed and reuses it afterwards.
        if (writer == null) writer = new IndexWriter();
        return writer;
    }


    @Override
    public void apply() {
        // The writer is created through getWriter if none has been set yet.
        getWriter();
        // index stays 0 until setIndex is called.
        writer.selectIndex(index);
        if (intIndex != -1) {
            writer.setIntIndex(intIndex);
        } else if (objectIndex != -1) {
            writer.setObjectIndex(objectIndex);
        } else {
            writer.setFloatValue(floatValue);
        }
    }


    @Override
    public void setWriter(Writer writer) {
        if(writer instanceof IndexWriter){
            this.writer = (IndexWriter)writer;
        } else {
            // A writer that is not an IndexWriter is dropped rather than rejected, so the next
            // apply creates a fresh IndexWriter.
            this.writer = null;
        }
    }

    @Override
    public Object getKey() {
        return key;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public Reference getParent() {
        return null;
    }

    @Override
    public void setKey(Object key) {
        this.key = key;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public final IndexRegistry factory;

    public PropertySetter( IndexRegistry factory){

        this.factory = factory;
    }
}
