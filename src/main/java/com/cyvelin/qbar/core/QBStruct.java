package com.cyvelin.qbar.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QBStruct implements Serializable {
    
    /**
     * Used only to name the struct in lookup errors.
     */
    private final String name;
    
    // kept by name and count of arguments, so one name can be set once per count
    private final Map<String, QBFunction> functions = new HashMap<>();
    
    public QBStruct(String name) {
        this.name = name;
    }
    
    public void set(String name, QBFunction function) {
        // A later set with the same name and count replaces the earlier function.
        functions.put(name + "/" + function.argCount, function);
    }
    
    public QBFunction get(String name, int argCount) {
        QBFunction function = functions.get(name + "/" + argCount);
        if (function == null) {
            // Gives, for example, "No function exists/2 in struct QBFile", which tests match
            // exactly.
            throw new RuntimeException("No function " + name + "/" + argCount + " in struct " + this.name);
        }
        return function;
    }
    
}
