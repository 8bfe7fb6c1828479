/*
 * Carries any plain Java object as a scripted value.
 */
package com.cyvelin.qbar.integration;

import com.cyvelin.qbar.core.QBObject;
import com.cyvelin.qbar.core.QBStruct;

public class QBWrappedObject extends QBObject {
    
    public static final QBStruct struct = new QBStruct("WrappedObject");
    
    private final Object wrapped;
    
    /**
     * Private, so every wrapper comes through wrap.
     */
    private QBWrappedObject(Object obj) {
        super(struct);
        wrapped = obj;
    }
    
    /**
     * A QBObject is returned unchanged, so wrap never nests; anything else, null included, gets a
     * new wrapper.
     */
    public static QBObject wrap(Object obj) {
        if (obj instanceof QBObject) {
            return (QBObject) obj;
        }
        return new QBWrappedObject(obj);
    }
    
    @Override
    public Object getWrapped() {
        return wrapped;
    }
    
}
