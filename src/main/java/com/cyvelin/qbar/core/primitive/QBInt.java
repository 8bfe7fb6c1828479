/*
 * Integer value whose instances all share the static Int struct, so one function set there serves
 * each; getWrapped returns the int boxed.
 */
package com.cyvelin.qbar.core.primitive;

import com.cyvelin.qbar.core.QBObject;
import com.cyvelin.qbar.core.QBStruct;

public class QBInt extends QBObject {
    
    public static final QBStruct struct = new QBStruct("Int");
    
    private final int value;
    
    public QBInt(int value) {
        super(struct);
        this.value = value;
    }
    
    @Override
    public Integer getWrapped() {
        return value;
    }
    
}
