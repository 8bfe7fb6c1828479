package com.cyvelin.qbar.core;

import java.io.Serializable;

public abstract class QBFunction implements Serializable {
    
    // the count of arguments, the receiver included
    final int argCount;
    
    /**
     * A function that takes no arguments still needs 1, for the receiver.
     */
    public QBFunction(int argCount) {
        this.argCount = argCount;
    }
    
    /**
     * args arrive with the receiver last, as QBObject.call builds them.
     */
    public abstract QBObject execute(QBObject[] args);
    
}
