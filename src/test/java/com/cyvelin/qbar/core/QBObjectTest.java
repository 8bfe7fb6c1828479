/*
 * Checks that a call fails unless a function matches both the name and the argument count, with
 * the receiver counted.
 */
package com.cyvelin.qbar.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cyvelin.qbar.io.IOTools;
import com.cyvelin.qbar.io.QBFile;
import org.junit.jupiter.api.Test;

class QBObjectTest {
    
    @Test
    void callNeedsTheNameAndTheCountOfArguments() {
        QBFile file = IOTools.makeFile("any");
        RuntimeException unknown = assertThrows(RuntimeException.class, () -> file.call("nothing"));
        assertEquals("No function nothing/1 in struct QBFile", unknown.getMessage());
        // One extra argument plus the receiver makes two, and no exists/2 is set.
        RuntimeException wrongCount = assertThrows(RuntimeException.class, () -> file.call("exists", file));
        assertEquals("No function exists/2 in struct QBFile", wrongCount.getMessage());
    }
    
}
