/*
 * Base class for Sugar-persisted entities. It adds an int sync value that defaults to 0 and a
 * toJSON hook that throws unless a subclass overrides it. Its Java serialization appends the
 * record id after the default fields.
 */
package com.lorranex.android.siventas.bertoldi.domain;

import com.orm.SugarRecord;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class PVMEntity extends SugarRecord implements Serializable {

    int sync = 0;

    public PVMEntity() {
    }

    public PVMEntity(int sync) {
        this.sync = sync;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public JSONObject toJSON() {
        throw new RuntimeException(this.getClass().getName() + " must implement toJSON method");
    }


    /**
     * getId() is unboxed here, so serializing a record that has no id throws NullPointerException.
     * readObject must read the id back in this same position.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeLong(this.getId());
    }

    private void readObject(ObjectInputStream in)
            throws ClassNotFoundException, IOException {
        in.defaultReadObject();
        this.setId(in.readLong());
    }

}
