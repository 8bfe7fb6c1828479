import com.cyvelin.qbar.core.QBObject;
import com.cyvelin.qbar.integration.QBWrappedObject;
import com.cyvelin.qbar.io.IOTools;
import com.cyvelin.qbar.io.QBFile;

// Tells what the io library sees at a path, calling QBFile's struct functions by name.
// After mvn -B package: java -cp target/classes examples/FileInfo.java PATH
public class FileInfo {
    
    public static void main(String[] args) {
        // Needs a path argument; with none, args[0] throws ArrayIndexOutOfBoundsException.
        QBFile file = IOTools.makeFile(args[0]);
        if (!(Boolean) file.call("exists").getWrapped()) {
            System.out.println("No such file or folder: " + args[0]);
            return;
        }
        System.out.println("name: " + file.call("getName").getWrapped());
        if ((Boolean) file.call("isDirectory").getWrapped()) {
            for (String name : (String[]) file.call("list").getWrapped()) {
                System.out.println("  " + name);
            }
            return;
        }
        System.out.println("length: " + file.call("length").getWrapped());
        QBObject in = file.call("getInStream");
        // Asks for up to 64 bytes; a shorter file leaves a -1 marker after its last byte.
        byte[] bytes = (byte[]) in.call("readBytes", QBWrappedObject.wrap(64)).getWrapped();
        in.call("close");
        // a short read is marked with -1 right after the last byte read
        int end = 0;
        // Stops at the first -1 or at the array's end, whichever comes first.
        while (end < bytes.length && bytes[end] != -1) {
            end++;
        }
        System.out.println("first bytes: " + new String(bytes, 0, end));
    }
    
}
