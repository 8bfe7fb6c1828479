/*
 * Drives QBFile only through call, against files in a temporary folder, checking paths from the
 * three makers, queries, changes on disk, listings and opening a stream. Checked I/O failures
 * surface as RuntimeExceptions whose cause is the IOException.
 */
package com.cyvelin.qbar.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cyvelin.qbar.integration.QBWrappedObject;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QBFileTest {
    
    /**
     * JUnit makes a new empty folder for each test and deletes it afterwards, so tests never see
     * each other's files.
     */
    @TempDir
    Path dir;
    
    @Test
    void makeNamesThePath() {
        String path = dir.resolve("a.txt").toString();
        assertEquals(path, IOTools.makeFile(path).call("getPath").getWrapped());
        // makeFile1 joins a parent path string and a child name; makeFile2 takes the parent as a
        // QBFile.
        assertEquals(path, IOTools.makeFile1(dir.toString(), "a.txt").call("getPath").getWrapped());
        assertEquals(path, IOTools.makeFile2(IOTools.makeFile(dir.toString()), "a.txt").call("getPath").getWrapped());
    }
    
    @Test
    void inspect() throws IOException {
        Path path = Files.writeString(dir.resolve("a.txt"), "hello");
        QBFile file = IOTools.makeFile(path.toString());
        assertEquals(true, file.call("exists").getWrapped());
        assertEquals(true, file.call("isFile").getWrapped());
        // length comes back as a long: the five bytes of hello give 5L, and an Integer 5 would not
        // equal it.
        assertEquals(5L, file.call("length").getWrapped());
        assertEquals("a.txt", file.call("getName").getWrapped());
        assertEquals(dir.toString(), file.call("getParentFile").call("getPath").getWrapped());
        // Called directly rather than through call; a bare name with no folder part has no parent,
        // so the result is null.
        assertNull(IOTools.makeFile("a.txt").getParentFile());
        QBFile same = IOTools.makeFile(path.toString());
        // Two QBFile objects built from the same path compare equal and order as 0; the other file
        // is passed as is, since it already is a QBObject.
        assertEquals(true, file.call("equals", same).getWrapped());
        assertEquals(0, file.call("compareTo", same).getWrapped());
    }
    
    @Test
    void change() {
        QBFile folder = IOTools.makeFile(dir.resolve("d").toString());
        assertEquals(true, folder.call("mkdir").getWrapped());
        QBFile file = IOTools.makeFile2(folder, "f");
        assertEquals(true, file.call("createNewFile").getWrapped());
        // Creating a file that already exists returns false rather than throwing.
        assertEquals(false, file.call("createNewFile").getWrapped());
        QBFile renamed = IOTools.makeFile2(folder, "g");
        // After renameTo the old QBFile still names the old path, which no longer exists.
        assertEquals(true, file.call("renameTo", renamed).getWrapped());
        assertEquals(false, file.call("exists").getWrapped());
        assertEquals(true, renamed.call("exists").getWrapped());
        // The time in milliseconds must be wrapped, because call only takes QBObject arguments;
        // reading it back gives the same long.
        assertEquals(true, renamed.call("setLastModified", QBWrappedObject.wrap(1_600_000_000_000L)).getWrapped());
        assertEquals(1_600_000_000_000L, renamed.call("lastModified").getWrapped());
        assertEquals(true, renamed.call("delete").getWrapped());
        assertEquals(false, renamed.call("exists").getWrapped());
        
        // The parent folder is never made, so createNewFile cannot succeed, and its IOException
        // comes out as the cause of a RuntimeException.
        QBFile inMissingFolder = IOTools.makeFile1(dir.resolve("missing").toString(), "f");
        RuntimeException e = assertThrows(RuntimeException.class, () -> inMissingFolder.call("createNewFile"));
        assertInstanceOf(IOException.class, e.getCause());
    }
    
    @Test
    void list() throws IOException {
        Files.createFile(dir.resolve("a.txt"));
        Files.createFile(dir.resolve("b.log"));
        QBFile folder = IOTools.makeFile(dir.toString());
        String[] names = (String[]) folder.call("list").getWrapped();
        // Listing order is not fixed, so the names are sorted before comparing.
        Arrays.sort(names);
        assertArrayEquals(new String[] {"a.txt", "b.log"}, names);
        // A wrapped FilenameFilter as one argument selects the two-argument list, which keeps only
        // names ending in .txt.
        FilenameFilter txt = (parent, name) -> name.endsWith(".txt");
        assertArrayEquals(new String[] {"a.txt"}, (String[]) folder.call("list", QBWrappedObject.wrap(txt)).getWrapped());
    }
    
    @Test
    void open() throws IOException {
        Path path = Files.writeString(dir.resolve("a.txt"), "abc");
        QBInputStream in = (QBInputStream) IOTools.makeFile(path.toString()).call("getInStream");
        // Asking for exactly the three bytes of the file returns them with no end marker.
        assertArrayEquals("abc".getBytes(), (byte[]) in.call("readBytes", QBWrappedObject.wrap(3)).getWrapped());
        in.call("close");
        // Opening a missing file fails, with FileNotFoundException as the cause.
        QBFile missing = IOTools.makeFile(dir.resolve("missing").toString());
        RuntimeException e = assertThrows(RuntimeException.class, () -> missing.call("getInStream"));
        assertInstanceOf(FileNotFoundException.class, e.getCause());
    }
    
}
