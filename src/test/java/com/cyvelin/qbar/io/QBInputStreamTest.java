/*
 * Reads a six-byte file through the stream's struct functions, following the position as each call
 * consumes bytes, down to end of file and use after close.
 */
package com.cyvelin.qbar.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cyvelin.qbar.core.QBObject;
import com.cyvelin.qbar.integration.QBWrappedObject;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QBInputStreamTest {
    
    @Test
    void readThroughTheStruct(@TempDir Path dir) throws IOException {
        Path path = Files.writeString(dir.resolve("a.txt"), "abcdef");
        QBObject in = IOTools.makeFile(path.toString()).call("getInStream");
        assertEquals(6, in.call("available").getWrapped());
        assertEquals((int) 'a', in.call("read").getWrapped());
        // After read took a, skip moves past b and c and reports 2, so the next read starts at d.
        assertEquals(2L, in.call("skip", QBWrappedObject.wrap(2L)).getWrapped());
        assertArrayEquals(new byte[] {'d', 'e'}, (byte[]) in.call("readBytes", QBWrappedObject.wrap(2)).getWrapped());
        // a short read is marked with -1 right after the last byte read
        assertArrayEquals(new byte[] {'f', -1, 0}, (byte[]) in.call("readBytes", QBWrappedObject.wrap(3)).getWrapped());
        // At end of file no byte is read, so the marker sits at index 0 and the rest stays zero.
        assertArrayEquals(new byte[] {-1, 0}, (byte[]) in.call("readBytes", QBWrappedObject.wrap(2)).getWrapped());
        assertEquals(-1, in.call("read").getWrapped());
        in.call("close");
        // A closed stream throws on read, wrapped as a RuntimeException.
        assertThrows(RuntimeException.class, () -> in.call("read"));
    }
    
}
