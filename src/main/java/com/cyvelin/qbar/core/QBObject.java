/*
 * Base value type: call appends the receiver to the arguments, so call("exists") looks up exists/1
 * in the struct, and then runs that function.
 */
package com.cyvelin.qbar.core;

import java.io.Serializable;
import java.util.Arrays;

public class QBObject implements Serializable {
    
    private final QBStruct struct;
    
    public QBObject(QBStruct struct) {
        this.struct = struct;
    }
    
    /**
     * Having no Java value of its own, a plain object stands for itself.
     */
    public Object getWrapped() {
        return this;
    }
    
    public QBObject call(String name, QBObject... args) {
        // the receiver is passed as the last argument
        QBObject[] withReceiver = Arrays.copyOf(args, args.length + 1);
        withReceiver[args.length] = this;
        return struct.get(name, withReceiver.length).execute(withReceiver);
    }
    
}
